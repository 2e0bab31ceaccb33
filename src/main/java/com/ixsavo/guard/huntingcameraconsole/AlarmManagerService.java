/*
 * Keeps a mail listener service running on a schedule, driven by the "action" extra of each start
 * command. "stop" cancels the startidle, stopidle and poll alarms (request codes 0, 1 and 4),
 * tells IMAPListener to leave idle, releases the wake lock and stops the service. "networkUp" only
 * forwards the event while active is set. Otherwise it loads the mail account and timer settings
 * from the smtp table, schedules the alarms or holds the wake lock below API 23, sends startidle
 * and sets active. A single wake lock, created on the first command, is shared by both paths.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

public class AlarmManagerService extends Service {
    /**
     * Settings read from the first usable row of the smtp table. They stay null until the first
     * inactive networkUp and then hold defaults for any missing column. The stop path puts the
     * last loaded mail values into its cancel intents.
     */
    private String alwaysOnMode, recipientMail, recipientPassword, timerOnHour, timerOffHour, timerOnMinute, timerOffMinute, pushMode, pollInterval;
    private SQLiteDatabase database;
    /**
     * True between a networkUp that started the listener and the next stop. It decides whether
     * networkUp reloads settings and reschedules, or just forwards the event.
     */
    private Boolean active = false;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    public AlarmManagerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started through intents; binding is rejected.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent serviceIntent;
        AlarmManager alarmManager;

        // Created once per service instance and reused by every later command, so acquire and
        // release in the branches below act on the same lock.
        if (wakeLock == null){
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock  = powerManager.newWakeLock(1,"myapp:AlarmManagerWakeLock");
        }

        try {
            // A missing extra makes action null and the equals call throws. The catch below
            // absorbs it, so such a command changes nothing.
            String action = intent.getStringExtra("action");
            if (action.equals("stop")){
                active = false;
                // Cancellation builds PendingIntents that match the scheduled ones by service
                // class, request code and action, since matching ignores extras. Each one is
                // removed from AlarmManager and then cancelled itself. FLAG_IMMUTABLE is only
                // added from API 23.
                serviceIntent = PendingIntent.getService(this, 0, new
                        Intent(this, IMAPListener.class).putExtra("action","startidle"),
                        Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(serviceIntent);
                serviceIntent.cancel();

                serviceIntent = PendingIntent.getService(this, 0, new
                        Intent(this, IMAPListener.class).putExtra("action","startidle")
                        .putExtra("smtpToMail",recipientMail)
                        .putExtra("smtpToPwd",recipientPassword),
                        Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(serviceIntent);
                serviceIntent.cancel();

                serviceIntent = PendingIntent.getService(this, 1, new
                        Intent(this, IMAPListener.class).putExtra("action","stopidle")
                        .putExtra("wakelock",false),
                        Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(serviceIntent);
                serviceIntent.cancel();

                serviceIntent = PendingIntent.getService(this, 4, new
                        Intent(this, IMAPListener.class).putExtra("action","poll")
                        .putExtra("smtpToMail",recipientMail)
                        .putExtra("smtpToPwd",recipientPassword),
                        Build.VERSION.SDK_INT>=Build.VERSION_CODES.M?PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(serviceIntent);
                serviceIntent.cancel();

                // Once the alarms are gone, IMAPListener is told to leave idle at once, the wake
                // lock is dropped and the service stops. A local "stop_job" broadcast then tells
                // in-process receivers the job ended.
                getApplicationContext().startService(new Intent(getApplicationContext(),IMAPListener.class).putExtra("action", "stopidle"));
                if (wakeLock != null && wakeLock.isHeld())
                    wakeLock.release();
                stopSelf();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("stop_job"));
            }
            if (action.equals("networkUp")){
                if (active) {
                    getApplicationContext().startService(new Intent(getApplicationContext(), IMAPListener.class).putExtra("action", "networkUp"));
                }
                if (!active) {
                    Cursor cursor;
                    SharedPreferences mPrefs;


                    // Reads the whole smtp table. The loop stops at the first row with a non-empty
                    // smtpToMail; if no row has one, the last row's values remain. Example: rows
                    // with mail "", "x" and "y" leave the second row's settings loaded.
                    PhotogalleryView.DatabaseHelper dbhelper = new PhotogalleryView.DatabaseHelper(getApplicationContext());
                    database = dbhelper.getReadableDatabase();
                    cursor = database.query("smtp", null, null, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        do {
                            recipientMail = cursor.getString(cursor.getColumnIndex("smtpToMail"));
                            recipientPassword = cursor.getString(cursor.getColumnIndex("smtpToPassword"));
                            timerOnHour = cursor.getString(cursor.getColumnIndex("timerOnHH"));
                            timerOnMinute = cursor.getString(cursor.getColumnIndex("timerOnMM"));
                            timerOffHour = cursor.getString(cursor.getColumnIndex("timerOffHH"));
                            timerOffMinute = cursor.getString(cursor.getColumnIndex("timerOffMM"));
                            alwaysOnMode = cursor.getString(cursor.getColumnIndex("alwaysOn"));
                            pushMode = cursor.getString(cursor.getColumnIndex("push"));
                            pollInterval = cursor.getString(cursor.getColumnIndex("poll"));
                        } while ((recipientMail == null || recipientMail.equals("")) && cursor.moveToNext());
                    }

                    cursor.close();
                    database.close();

                    // An empty table or null columns fall back to defaults: empty credentials,
                    // timers at 0:00, polling and always-on "off", and push "disabled".
                    if (recipientMail == null) recipientMail = "";
                    if (recipientPassword == null) recipientPassword = "";
                    if (timerOnHour == null) timerOnHour = "0";
                    if (timerOnMinute == null) timerOnMinute = "0";
                    if (timerOffHour == null) timerOffHour = "0";
                    if (timerOffMinute == null) timerOffMinute = "0";
                    if (pollInterval == null) pollInterval = "off";
                    if (alwaysOnMode == null) alwaysOnMode = "off";
                    if (pushMode == null) pushMode = "disabled";

                    // Alarm scheduling and the wake lock are handled only below API 23. On newer
                    // releases the service goes straight to sending startidle.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Calendar calendar = Calendar.getInstance();
                        // With always-on off, a held wake lock is released and listening is driven
                        // by alarms instead. These are an optional daily on/off window, enabled by
                        // the "timer" preference, and an optional poll.
                        if (alwaysOnMode.equals("off")) {

                            if (wakeLock != null && wakeLock.isHeld())
                                wakeLock.release();

                            mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                            if (mPrefs.getBoolean("timer", false)) {
                                Long start;
                                // The calendar keeps today's date and the current seconds, so only
                                // hour and minute change. Example: an on time of 6:30 gives today
                                // at 06:30, repeated every 86,400,000 ms (24 h). A time already
                                // past today is passed to setRepeating unchanged. Integer.valueOf
                                // throws on a non-numeric value; the outer catch then skips
                                // startidle and leaves active false.
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timerOnHour));
                                calendar.set(Calendar.MINUTE, Integer.valueOf(timerOnMinute));
                                start = calendar.getTimeInMillis();
                                // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and
                                // refreshes its extras with the current credentials.
                                serviceIntent = PendingIntent.getService(this, 0, new
                                        Intent(this, IMAPListener.class).putExtra("action", "startidle")
                                        .putExtra("smtpToMail", recipientMail)
                                        .putExtra("smtpToPwd", recipientPassword)
                                        .putExtra("wakelock", true),
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, serviceIntent);

                                // The stop alarm reuses the same calendar, so its seconds match
                                // the start time. Equal on and off times, such as 6:30 and 6:30,
                                // give the same millis, and no stop alarm is set.
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timerOffHour));
                                calendar.set(Calendar.MINUTE, Integer.valueOf(timerOffMinute));
                                if (!(calendar.getTimeInMillis() == start)) {
                                    if (wakeLock != null && wakeLock.isHeld()) ;
                                    serviceIntent = PendingIntent.getService(this, 1, new
                                            Intent(this, IMAPListener.class).putExtra("action", "stopidle")
                                            .putExtra("wakelock", false),
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                                    alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, serviceIntent);
                                }
                            }

                            // Any value other than "off" is parsed as minutes, so a non-numeric
                            // value throws into the catch like the timer fields.
                            if (!pollInterval.equals("off")) {
                                serviceIntent = PendingIntent.getService(this, 4, new
                                        Intent(this, IMAPListener.class).putExtra("action", "poll")
                                        .putExtra("smtpToMail", recipientMail)
                                        .putExtra("smtpToPwd", recipientPassword)
                                        ,Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                // The interval is in minutes: "15" gives 15 * 60 * 1000 = 900,000
                                // ms, and the first poll comes one interval from now.
                                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.valueOf(pollInterval)*60*1000, Integer.valueOf(pollInterval)*60*1000, serviceIntent);
                            }
                        }

                        // Always-on keeps the wake lock held until a later always-off networkUp or
                        // a stop releases it. A mode other than "on" or "off" neither releases nor
                        // acquires it.
                        if (alwaysOnMode.equals("on")){
                            if (wakeLock != null && !wakeLock.isHeld())
                                wakeLock.acquire();
                        }


                    }

                   // Reached on every API level once settings are loaded. Because active is set
                   // only afterwards, a failure above leaves the service inactive, and the next
                   // networkUp loads everything again.
                   getApplicationContext().startService(new Intent(getApplicationContext(),IMAPListener.class).putExtra("action","startidle")
                            .putExtra("smtpToMail", recipientMail)
                            .putExtra("smtpToPwd", recipientPassword));
                    active = true;
                }

            }
        } catch (Exception e){
            // Any exception, including a missing action or a bad number, is only printed. The
            // command still returns the default start mode from Service.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
