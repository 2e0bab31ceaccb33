/*
 * Sends one SMS per start command to the "number" extra, with the body from "text". Sent and
 * delivered callbacks go to SmsSentReceiver and SmsDeliveredReceiver and carry the number, camera
 * type and parameter. On Android 7 and later the message uses the default SMS subscription; if
 * there is none, a dual-SIM prompt opens. Any send failure is announced by a local "sms_notsent"
 * broadcast, and a missing phone-state or SMS permission opens PermissionDialog with a matching
 * key. The fields hold only the values of the latest command.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SMSsender extends Service {
    private PendingIntent sentIntent;
    private PendingIntent deliveredIntent;
    private String phoneNumber;
    private String param;
    private String value;
    private String camType;

    public SMSsender() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            phoneNumber = intent.getStringExtra("number");
            camType = intent.getStringExtra("camtype");
            param = intent.getStringExtra("param");
            value = intent.getStringExtra("value");
        } catch (Exception e) {
            // 2 is the START_NOT_STICKY value, so the system does not recreate the service for
            // this failed command.
            return 2;
        }
        String message = intent.getStringExtra("text");
        // The sent callback uses param's hash as its request code, and the delivered callback uses
        // that value plus one; a null param gives 0 and 1. Extras are ignored when pending intents
        // are matched, so distinct codes keep sends for different parameters from sharing one
        // pending intent.
        int requestID = (param == null) ? 0 : param.hashCode();
        Intent sentIntent1 = new Intent(this, SmsSentReceiver.class)
                .setAction("SMS_SENT")
                .putExtra("phoneNumber", phoneNumber)
                .putExtra("camtype", camType)
                .putExtra("param", param)
                .putExtra("value", value);
        // FLAG_IMMUTABLE is added only from Android 6, the first release that defines it.
        // FLAG_ONE_SHOT lets each callback fire once.
        sentIntent = PendingIntent.getBroadcast(this,
                requestID,
                sentIntent1,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_ONE_SHOT);

        requestID++;

        // Unlike the sent callback, the delivery callback carries no "value" extra.
        Intent deliveredIntent1 = new Intent(this, SmsDeliveredReceiver.class)
                .setAction("SMS_DELIVERED")
                .putExtra("phoneNumber", phoneNumber)
                .putExtra("camtype", camType)
                .putExtra("param", param);
        deliveredIntent = PendingIntent.getBroadcast(this,
                requestID,
                deliveredIntent1,
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        ? PendingIntent.FLAG_ONE_SHOT
                        : PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String phone = phoneNumber;

        SmsManager smsManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SubscriptionManager sm = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // The default SMS subscription is used without asking which SIM to pick.
            // INVALID_SUBSCRIPTION_ID means no default SMS subscription is set.
            int smsSIM = SubscriptionManager.getDefaultSmsSubscriptionId();
            if (smsSIM != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(smsSIM);
            } else {
                // With a null manager the send below throws and lands in the catch, so
                // "sms_notsent" is still broadcast alongside the dual-SIM dialog.
                smsManager = null;
                startActivity(new Intent(this,PermissionDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("permission", "dualsim"));
            }
        } else {
            smsManager = SmsManager.getDefault();
        }
        try {
            smsManager.sendTextMessage(phone, null, message, sentIntent, deliveredIntent);
        } catch (Exception e) {
            // The failure broadcast goes out before any permission check, so listeners hear of
            // every failed send whatever its cause.
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
            // The permission is found by searching the exception text, and a dialog opens only if
            // that permission is still not granted. A phone-state match skips both the stack trace
            // and the SMS-permission check.
            if (e.toString().contains("android.permission.READ_PHONE_STATE") && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Intent intent1 = new Intent(this,PermissionDialog.class).putExtra("permission", "phonestate");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            } else {
                e.printStackTrace();
                if (e.toString().contains("android.permission.SEND_SMS") && ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this,PermissionDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("permission", "sms"));
                }
            }
        }
        // Successful and failed sends alike fall through to the default Service start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
