/*
 * Receives send results for outgoing SMS. On success it shows a toast, then writes the values that
 * were sent into the row of the table named by camtype whose pphone equals phoneNumber. Each
 * camtype and param combination stores the values in its own layout, mostly as value + "&" + epoch
 * millis or as a status column set to "&" + millis, which SmsDeliveredReceiver later extends. It
 * then broadcasts "sms_sent" locally. Each listed error code shows a toast and broadcasts
 * "sms_notsent" with the same param, so that listeners can tell the two outcomes apart.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.dmoral.toasty.Toasty;

import com.remoteguard.huntingcameraconsole.R;

public class SmsSentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an action not starting with "SMS_SENT" maps to -10, which matches no
        // case, so nothing is toasted or broadcast.
        switch (intent!=null&&intent.getAction()!=null&&intent.getAction().startsWith("SMS_SENT")?getResultCode():-10){
            case Activity.RESULT_OK:
                String camType = intent.getStringExtra("camtype");
                String phoneNumber = intent.getStringExtra("phoneNumber");
                String param = intent.getStringExtra("param");
                String value = intent.getStringExtra("value");
                Toasty.success(context, context.getResources().getString(R.string.sentsms), Toast.LENGTH_LONG)
                        .show();
                // Writing needs camtype and param. spromise is skipped for "time" and "format",
                // "other" is written only when value is non-null, and every other camtype passes.
                if (camType != null && param != null && (!camType.equals("spromise") && !camType.equals("other") || camType.equals("spromise") && !param.equals("time") && !param.equals("format") || camType.equals("other") && value != null))
                {
                    PhotogalleryView.DatabaseHelper db = new PhotogalleryView.DatabaseHelper(context);
                    SQLiteDatabase wdb = db.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    // For spromise "week", value must be an integer string; Integer.valueOf turns
                    // "05" into 5, giving "5&1000" at time 1000.
                    if (camType.equals("spromise") && param.equals("week"))
                        cv.put(param, Integer.valueOf(value) + "&" + System.currentTimeMillis());
                    else if (camType.equals("keepguard") && !param.equals("phone") && !param.equals("email"))
                    {
                        // For keepguard, the value column holds a bare integer, and the status
                        // column is reset to "&" plus the send time; the delivery receiver appends
                        // a second stamp to it.
                        cv.put(param, Integer.valueOf(value));
                        cv.put(param + "smsstatus", "&" + System.currentTimeMillis());
                    }
                    else if (camType.equals("phototrap") && param.startsWith("mode"))
                        cv.put("mode", value + "&" + String.valueOf(System.currentTimeMillis()));
                    else if (param.equals("smsstatus"))
                    {
                        // value is the ";"-list from the control dialog: sifar4g needs 31 fields
                        // (0 to 30), other cameras 34 (0 to 33). The limit -1 keeps trailing
                        // empty fields, so an empty last value still has its index.
                        String[] param_ = value.split(";", -1);
                        cv.put("mode", param_[0]);
                        cv.put("fotosize", param_[1]);
                        cv.put("videosize", param_[2]);
                        cv.put("videolength", param_[3]);
                        cv.put("fotonumber", param_[4]);
                        cv.put("nightmode", param_[5]);
                        cv.put("cycle", param_[6]);
                        cv.put("sense", param_[7]);
                        cv.put("camswitch", param_[8]);
                        cv.put("delay", param_[9]);
                        cv.put("delayH", param_[10]);
                        cv.put("delayMin", param_[11]);
                        cv.put("delaySec", param_[12]);
                        cv.put("timer", param_[13]);
                        cv.put("timeronHH", param_[14]);
                        cv.put("timeronMin", param_[15]);
                        cv.put("timeroffHH", param_[16]);
                        cv.put("timeroffMin", param_[17]);
                        cv.put("lapse", param_[18]);
                        cv.put("lapseHH", param_[19]);
                        cv.put("lapseMM", param_[20]);
                        cv.put("lapseSS", param_[21]);
                        // The first 22 fields are shared by both layouts; from index 22 sifar4g
                        // stores timers, sending and flash fields, while other cameras store MMS,
                        // phone, e-mail, service and report fields.
                        if (camType.equals("sifar4g"))
                        {
                            cv.put("timer2", param_[22]);
                            cv.put("timer2onHH", param_[23]);
                            cv.put("timer2onMin", param_[24]);
                            cv.put("timer2offHH", param_[25]);
                            cv.put("timer2offMin", param_[26]);
                            cv.put("sendphoto", param_[27]);
                            cv.put("sendvideo", param_[28]);
                            cv.put("sendpictures", param_[29]);
                            cv.put("flashpower", param_[30]);
                        }
                        else
                        {
                            cv.put("MMSlimit", param_[22]);
                            cv.put("SMScontrol", param_[23]);
                            cv.put("phone1", param_[24]);
                            cv.put("phone2", param_[25]);
                            cv.put("email1", param_[26]);
                            cv.put("email2", param_[27]);
                            cv.put("mms_", param_[28]);
                            cv.put("smtp_", param_[29]);
                            cv.put("ftp_", param_[30]);
                            cv.put("report", param_[31]);
                            cv.put("reportHH", param_[32]);
                            cv.put("reportMM", param_[33]);
                        }
                        // The status column records only "&" plus the send time, not the values,
                        // so the delivery receiver can append its own time.
                        cv.put("smsstatus", "&" + System.currentTimeMillis());
                    }
                    else if (param.equals("smsstatusSend"))
                    {
                        // The nine fields follow the order Sifar4Gcontrol$96 builds for "send":
                        // SMS control, send size, MMS limit, report flag, hour, minute, MMS, SMTP,
                        // FTP.
                        String[] param_ = value.split(";", -1);
                        cv.put("SMScontrol", param_[0]);
                        cv.put("sendsize", param_[1]);
                        cv.put("MMSlimit", param_[2]);
                        cv.put("report", param_[3]);
                        cv.put("reportHH", param_[4]);
                        cv.put("reportMM", param_[5]);
                        cv.put("mms_", param_[6]);
                        cv.put("smtp_", param_[7]);
                        cv.put("ftp_", param_[8]);
                        cv.put("smsstatusSend", "&" + System.currentTimeMillis());

                    }
                    else if (param.equals("smsstatusPhones"))
                    {
                        // Four phone numbers in order; a split with limit -1 keeps empty slots, so
                        // "a;;;" still yields indices 0 to 3.
                        String[] param_ = value.split(";", -1);
                        cv.put("phone1", param_[0]);
                        cv.put("phone2", param_[1]);
                        cv.put("phone3", param_[2]);
                        cv.put("phone4", param_[3]);
                        cv.put("smsstatusPhones", "&" + System.currentTimeMillis());

                    }
                    else if (param.equals("smsstatusEmails"))
                    {
                        // The same four-slot layout as the phones, written to email1 to email4.
                        String[] param_ = value.split(";", -1);
                        cv.put("email1", param_[0]);
                        cv.put("email2", param_[1]);
                        cv.put("email3", param_[2]);
                        cv.put("email4", param_[3]);
                        cv.put("smsstatusEmails", "&" + System.currentTimeMillis());

                    }
                    else if (camType.equals("balever") || camType.equals("wildguarder"))
                    {
                        // For these cameras, param itself carries "key&value" pairs and value is
                        // not used. For example, "a&1;b&2" at time 1000 stores a = "1&1000" and b
                        // = "2&1000".
                        String[] param_ = param.split(";");
                        for (String aParam_ : param_) {
                            cv.put(aParam_.split("&")[0], aParam_.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    else if (camType.equals("bolyguard"))
                    {
                        // For bolyguard, "phone1" carries three '&'-joined numbers and "email1"
                        // carries four addresses. Each part gets its own column, all with the same
                        // send time.
                        if (param.equals("phone1"))
                        {
                            cv.put("phone1", value.split("&")[0] + "&" + String.valueOf(System.currentTimeMillis()));
                            cv.put("phone2", value.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                            cv.put("phone3", value.split("&")[2] + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                        else if (param.equals("email1"))
                        {
                            cv.put("email1", value.split("&")[0] + "&" + String.valueOf(System.currentTimeMillis()));
                            cv.put("email2", value.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                            cv.put("email3", value.split("&")[2] + "&" + String.valueOf(System.currentTimeMillis()));
                            cv.put("email4", value.split("&")[3] + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                        else
                        {
                            // Any other bolyguard param is stored in its own column as value + "&"
                            // + time.
                            cv.put(param, value + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    else
                    {
                        // The default case: the column named by param gets value + "&" + time. For
                        // camtype "other", the guard above has already ensured that value is
                        // non-null.
                        cv.put(param, value + "&" + String.valueOf(System.currentTimeMillis()));
                    }
                    // A single update writes all collected columns. If no row has that pphone,
                    // nothing changes and no error is raised.
                    wdb.update(camType, cv, "pphone=?", new String[]{phoneNumber});
                    cv.clear();
                    wdb.close();
                }
                // "sms_sent" is broadcast on every successful send, including when the guard
                // skipped the database write.
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_sent")
                                .putExtra("param", param));
                break;
            // Each listed failure code gets the same two steps, a toast and an "sms_notsent"
            // broadcast carrying the original param; unlisted codes do nothing.
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toasty.error(context, "Radio off", Toast.LENGTH_SHORT)
                        .show();
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_notsent")
                                .putExtra("param", intent.getStringExtra("param")));
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toasty.error(context, "Null PDU", Toast.LENGTH_SHORT)
                        .show();
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_notsent")
                                .putExtra("param", intent.getStringExtra("param")));
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toasty.error(context, "No service", Toast.LENGTH_SHORT)
                        .show();
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_notsent")
                                .putExtra("param", intent.getStringExtra("param")));
                break;
            case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
                Toasty.error(context, "Limit exceeded", Toast.LENGTH_SHORT)
                        .show();
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_notsent")
                                .putExtra("param", intent.getStringExtra("param")));
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toasty.error(context, context.getResources().getString(R.string.failuresms), Toast.LENGTH_SHORT)
                        .show();
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_notsent")
                                .putExtra("param", intent.getStringExtra("param")));
                break;
        }
    }
}
