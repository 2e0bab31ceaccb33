package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> status = new ArrayList<>();

    /** A camera row "+100" in table, every setting "0" unless given as column, value pairs. */
    private void camera(String table, String... pairs) {
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        ContentValues cv = new ContentValues();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) {
            if (!c.getString(1).equals("_id")) cv.put(c.getString(1), "0");
        }
        c.close();
        cv.put("pphone", "+100");
        cv.put("name", "Oak");
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        db.insert(table, null, cv);
        db.close();
    }

    private String stored(String table, String column) {
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.query(table, new String[]{column}, "pphone=?", new String[]{"+100"}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Notes the local status broadcasts as "action:param". */
    private void listen() {
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.add(intent.getAction() + ":" + intent.getStringExtra("param"));
            }
        }, filter);
    }

    /** Runs SMSsender for this start intent as the system does; returns the SMS it hands to the radio. */
    private ShadowSmsManager.TextSmsParams runSender(Intent start) {
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        Robolectric.buildService(SMSsender.class, start).create().startCommand(0, 1);
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
    }

    /** The radio's report on an SMS: the sent or delivered PendingIntent fired with this result. */
    private void report(ShadowSmsManager.TextSmsParams sms, boolean delivered, int result) {
        Intent intent = shadowOf(delivered ? sms.getDeliveryIntent() : sms.getSentIntent()).getSavedIntent();
        app.sendOrderedBroadcast(intent, null, null, null, result, null, null);
        ShadowLooper.idleMainLooper();
    }

    private static Intent command(String number, String text, String camtype, String param, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), SMSsender.class).putExtra("number", number).putExtra("text", text)
                .putExtra("camtype", camtype).putExtra("param", param).putExtra("value", value);
    }

    @Test
    public void senderSendsAndTheReportsStoreSentThenDelivered() {
        camera("acorn", "mode", "Camera");
        listen();
        ShadowSmsManager.TextSmsParams sms = runSender(command("+100", "ltl01*1#aa", "acorn", "mode", "Video"));
        assertEquals("+100", sms.getDestinationAddress());
        assertEquals("ltl01*1#aa", sms.getText());
        report(sms, false, Activity.RESULT_OK);
        assertTrue(stored("acorn", "mode").matches("Video&\\d+"));
        report(sms, true, Activity.RESULT_OK);
        assertTrue(stored("acorn", "mode").matches("Video&\\d+&\\d+"));
        assertEquals("[sms_sent:mode, sms_delivered:mode]", status.toString());
    }

    @Test
    public void failedSendsReportNotSentAndStoreNothing() {
        camera("acorn", "mode", "Camera");
        listen();
        ShadowSmsManager.TextSmsParams sms = runSender(command("+100", "ltl01*1#aa", "acorn", "mode", "Video"));
        report(sms, false, SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals("Camera", stored("acorn", "mode"));
        // Without a default SMS SIM the service asks for one, from a new task, and reports the param.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(-1);
        Robolectric.buildService(SMSsender.class, command("+100", "ltl01*1#aa", "acorn", "mode", "Video")).create().startCommand(0, 2);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals("dualsim", dialog.getStringExtra("permission"));
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("[sms_notsent:mode, sms_notsent:mode]", status.toString());
    }

    @Test
    public void sentReportSplitsListsAndKeepsEmptyLastFields() {
        camera("sifar4g");
        camera("keepguard", "photosize", "12");
        report(runSender(command("+100", "$06*8#1#2#3##0#0#0#0$", "sifar4g", "smsstatusPhones", "+1;+2;+3;")), false, Activity.RESULT_OK);
        assertEquals("+3", stored("sifar4g", "phone3"));
        assertEquals("", stored("sifar4g", "phone4"));
        assertTrue(stored("sifar4g", "smsstatusPhones").matches("&\\d+"));
        // Keepguard keeps the number bare and the status in <param>smsstatus, which delivery extends.
        ShadowSmsManager.TextSmsParams sms = runSender(command("+100", "#101#8#", "keepguard", "photosize", "8"));
        report(sms, false, Activity.RESULT_OK);
        report(sms, true, Activity.RESULT_OK);
        assertEquals("8", stored("keepguard", "photosize"));
        assertTrue(stored("keepguard", "photosizesmsstatus").matches("&\\d+&\\d+"));
    }
}
