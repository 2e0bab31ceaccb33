/*
 * Reacts to incoming SMS broadcasts by taking the sender's address and handing it to
 * HuntingCameraService as an "SMS" event. The broadcast is ignored unless the app's package name
 * contains "remote.guard". The intent is kept in a field, so the PDU extras are read from it later
 * in the same call.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {
    private Intent intent;
    private String action;

    public SMSReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.intent = intent;
        if (intent != null && context.getPackageName().contains("remote.guard")) {
            action = intent.getAction();
        } else {
            return;
        }
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            SmsMessage[] messages = null;
            // Получаем SMS-сообщения
            Object[] pdus = (Object[]) this.intent.getSerializableExtra("pdus");
            // A missing "pdus" extra leaves messages null, so the sender stays the literal string
            // "null" and the service is still started.
            if (pdus != null) {
                messages = new SmsMessage[pdus.length];
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
            }

            String sender = "null";
            // Берём адрес отправителя последнего сообщения
            if (messages != null) {
                for (int i = 0; i < messages.length; i++)
                    sender = messages[i].getDisplayOriginatingAddress();
            }
            // The service starts whenever the action matches, even if no message could be parsed.
            // It gets the phone under "phone" and the fixed type "SMS".
            Intent serviceIntent = new Intent(context, HuntingCameraService.class);
            serviceIntent.putExtra("phone", sender);
            serviceIntent.putExtra("type", "SMS");
            context.startService(serviceIntent);

        }

    }
}
