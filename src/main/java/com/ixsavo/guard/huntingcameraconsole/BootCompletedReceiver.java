/*
 * Runs when the device reports boot completion and decides whether and how to resume message
 * listening. It counts rows whose smtp and notif are both "enabled" across fifteen camera tables,
 * and reads mail credentials from the push-enabled rows of the smtp table. If any camera row
 * matches, or both credentials are non-empty, it goes straight to a start step; otherwise push
 * must first be enabled in the "common" shared preferences. The start step depends on package name
 * and Android version. It either posts a battery-optimization warning, starts the IMAPListener
 * foreground service with the credentials, or starts AlarmManagerService with action "networkUp".
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.remoteguard.huntingcameraconsole.R;

public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Any other action is ignored; getAction() must be non-null because equals is called on its
     * result.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // These stay empty unless a push-enabled smtp row supplies values, and the checks below
        // treat empty as missing.
        String sqltoMail = "";
        String sqltoPwd = "";

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Opened through the gallery's DatabaseHelper; every cursor below and the database are
            // closed at the end of this method.
            SQLiteDatabase db = (new PhotogalleryView.DatabaseHelper(context)).getReadableDatabase();
            // Each camera query keeps only rows whose smtp and notif columns are both "enabled";
            // later code uses only the row counts, never the contents.
            Cursor cursor1 = db.query("acorn", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor2 = db.query("sifar", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor3 = db.query("sifar3g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursorOther = db.query("other", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor5 = db.query("balever", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor6 = db.query("acorn3g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor7 = db.query("acorn4g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor8 = db.query("spromise", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor9 = db.query("phototrap", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor10 = db.query("keepguard", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor11 = db.query("sifar35g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor12 = db.query("sifar4g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor13 = db.query("suntek", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor14 = db.query("bolyguard", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            Cursor cursor15 = db.query("wildguarder", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            // Only rows whose push column is "enabled" are read, and only their mail and password
            // columns are used.
            Cursor cursor16 = db.query("smtp", new String[]{"push", "smtpToMail", "smtpToPassword"}, "push=?", new String[]{"enabled"}, null, null, null);
            // With several matching rows the loop ends holding the last row's address and
            // password; with no rows, both stay empty.
            if (cursor16.moveToFirst()){
                do {
                      sqltoMail = cursor16.getString(cursor16.getColumnIndex("smtpToMail"));
                      sqltoPwd = cursor16.getString(cursor16.getColumnIndex("smtpToPassword"));
                } while(cursor16.moveToNext());
            }


            // Taken only when no camera row matched and at least one credential is missing, for
            // example zero rows and an empty password. Counts are never negative, so <= 0 means
            // all fifteen are zero. The preference flags then decide whether anything starts.
            if (cursor1.getCount() + cursor2.getCount() + cursorOther.getCount() +cursor3.getCount() + cursor5.getCount() +
                    cursor6.getCount() +cursor8.getCount() + cursor9.getCount() + cursor10.getCount() +cursor7.getCount() + cursor11.getCount() +
                    cursor12.getCount() + cursor13.getCount() + cursor14.getCount() + cursor15.getCount() <= 0 && (TextUtils.isEmpty(sqltoMail) || TextUtils.isEmpty(sqltoPwd))) {
                try {
                    // Both the "common" and "push" keys of the "common" file must hold the string
                    // "enabled", and a missing key reads as "disabled". getString throws
                    // ClassCastException when a key was saved as another type, which sends control
                    // to the catch below.
                    if (context.getSharedPreferences("common",Context.MODE_PRIVATE).getString("common","disabled").equals("enabled") &&
                            context.getSharedPreferences("common",Context.MODE_PRIVATE).getString("push","disabled").equals("enabled")) {
                        // Only package names containing the checked substring use the
                        // version-dependent path; any other package gets AlarmManagerService.
                        if (context.getPackageName().contains("remoteguard")) {
                            // From Android 8.0 (API 26) the IMAP listener route applies; older
                            // versions use AlarmManagerService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On Android 12 (API 31) and later, if the app is not exempt from
                                // battery optimization, no listener is started; at most the
                                // warning below is posted.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName())){
                                    // When "foreground" in the default preferences is false (unset
                                    // counts as true), this branch does nothing at all.
                                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("foreground", true)) {
                                        // Posted on the "Messages" channel under id 1, so a later
                                        // post with the same id replaces an earlier warning rather
                                        // than stacking.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Messages")
                                                .setSmallIcon(R.drawable.voskl)
                                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hunting_camera2))
                                                .setContentTitle(context.getString(R.string.warningtitle))
                                                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.batteryoptimizationrequired)))
                                                .setContentText(context.getString((R.string.batteryoptimizationrequired)));
                                        // Tapping the notification opens PhotogalleryView with
                                        // action "disablebatteryoptimization".
                                        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's
                                        // context is not an activity.
                                        Intent activityIntent = new Intent();
                                        activityIntent.setAction("disablebatteryoptimization");
                                        activityIntent.setClass(context, PhotogalleryView.class);
                                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // FLAG_IMMUTABLE exists only from API 23, hence the
                                        // version test. FLAG_UPDATE_CURRENT updates an existing
                                        // matching PendingIntent instead of creating another.
                                        builder.setContentIntent(PendingIntent.getActivity(context, 0, activityIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
                                        ((NotificationManager) context.getSystemService(NotificationManager.class)).notify(1, builder.build());
                                    }
                                }else {
                                    // Reached below Android 12 or when already exempt; the service
                                    // is started only while IMAPListener.isRunning is false.
                                    if (!IMAPListener.isRunning) {
                                        // The action "startidle" and both credentials travel as
                                        // extras. On this preference path at least one credential
                                        // is empty, since that is the only way this branch is
                                        // entered.
                                        Intent idleIntent = new Intent(context, IMAPListener.class);
                                        idleIntent.putExtra("action", "startidle")
                                                .putExtra("smtpToMail", sqltoMail)
                                                .putExtra("smtpToPwd", sqltoPwd);

                                        // startForegroundService is needed from Android 8.0
                                        // because ordinary background service starts are
                                        // restricted there; the service must then call
                                        // startForeground itself.
                                        ContextCompat.startForegroundService(context, idleIntent);
                                    }
                                }
                            } else {
                                // Before Android 8.0 the alarm service gets action "networkUp"
                                // instead of the IMAP listener being started.
                                context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
                            }
                        } else {
                            context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                    // Fall back to reading the push flag as a boolean
                    try {
                        // Unlike the first check, the "common" key is not consulted here, and a
                        // missing or false push key means nothing starts.
                        if (context.getSharedPreferences("common", Context.MODE_PRIVATE).getBoolean("push", false)) {
                            if (context.getPackageName().contains("remoteguard")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName())){
                                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("foreground", true)) {
                                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Messages")
                                                    .setSmallIcon(R.drawable.voskl)
                                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hunting_camera2))
                                                    .setContentTitle(context.getString(R.string.warningtitle))
                                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.batteryoptimizationrequired)))
                                                    .setContentText(context.getString((R.string.batteryoptimizationrequired)));
                                            Intent activityIntent = new Intent();
                                            activityIntent.setAction("disablebatteryoptimization");
                                            activityIntent.setClass(context, PhotogalleryView.class);
                                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            builder.setContentIntent(PendingIntent.getActivity(context, 0, activityIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
                                            ((NotificationManager) context.getSystemService(NotificationManager.class)).notify(1, builder.build());
                                        }
                                    }else {
                                        // Same start step as in the try above, with the same
                                        // possibly empty credentials.
                                        if (!IMAPListener.isRunning) {
                                            Intent idleIntent = new Intent(context, IMAPListener.class);
                                            idleIntent.putExtra("action", "startidle")
                                                    .putExtra("smtpToMail", sqltoMail)
                                                    .putExtra("smtpToPwd", sqltoPwd);
                                            ContextCompat.startForegroundService(context, idleIntent);
                                        }
                                    }
                                } else {
                                    context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
                                }
                            } else {
                                context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
                            }
                        }
                    } catch (Exception fallbackErr) {
                        // A second failure is only printed, so nothing is started and execution
                        // continues to the cleanup below.
                        fallbackErr.printStackTrace();
                    }
                }
            } else {
                // Reached when a camera row has notifications on or both credentials exist; no
                // shared-preference flag is checked on this path.
                if (context.getPackageName().contains("remoteguard")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The battery-exemption test and warning here match the preference path,
                        // reusing notification id 1.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName())){
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("foreground", true)) {
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Messages")
                                        .setSmallIcon(R.drawable.voskl)
                                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hunting_camera2))
                                        .setContentTitle(context.getString(R.string.warningtitle))
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.batteryoptimizationrequired)))
                                        .setContentText(context.getString((R.string.batteryoptimizationrequired)));
                                Intent activityIntent = new Intent();
                                activityIntent.setAction("disablebatteryoptimization");
                                activityIntent.setClass(context, PhotogalleryView.class);
                                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder.setContentIntent(PendingIntent.getActivity(context, 0, activityIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
                                ((NotificationManager) context.getSystemService(NotificationManager.class)).notify(1, builder.build());
                            }
                        }else {
                            // Credentials may still be empty here if only camera rows matched,
                            // because this branch does not require them.
                            if (!IMAPListener.isRunning) {
                                Intent idleIntent = new Intent(context, IMAPListener.class);
                                idleIntent.putExtra("action", "startidle")
                                        .putExtra("smtpToMail", sqltoMail)
                                        .putExtra("smtpToPwd", sqltoPwd);
                                ContextCompat.startForegroundService(context, idleIntent);
                            }
                        }
                    } else {
                        context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
                    }
                } else {
                    context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
                }
            }

            // All cursors are closed before the database that produced them.
            cursor1.close();
            cursor2.close();
            cursorOther.close();
            cursor3.close();
            cursor5.close();
            cursor6.close();
            cursor8.close();
            cursor7.close();
            cursor9.close();
            cursor10.close();
            cursor11.close();
            cursor12.close();
            cursor16.close();
            cursor13.close();
            cursor14.close();
            cursor15.close();
            // Closed last, after its cursors, so no database handle outlives the receiver call.
            db.close();
        }
    }
}
