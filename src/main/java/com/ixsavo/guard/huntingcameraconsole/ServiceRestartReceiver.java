/*
 * Starts the IMAP listener service when this broadcast arrives, choosing how by platform level. On
 * Android 8 and later, with "remoteguard" in the package name, it starts IMAPListener as a
 * foreground service with the "startidle" action unless the isRunning flag is set. On Android 12
 * and later, while the app is under battery optimization, it instead posts a warning notification
 * that opens PhotogalleryView to turn optimization off. Otherwise the service is started plainly.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.remoteguard.huntingcameraconsole.R;

public class ServiceRestartReceiver extends BroadcastReceiver {
    public ServiceRestartReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getPackageName().contains("remoteguard") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 12 and later restrict starting foreground services from the background, and
            // apps exempt from battery optimization may still do so. This branch runs only while
            // the app is not exempt; exempt apps go on to the start below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && !((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .isIgnoringBatteryOptimizations(context.getPackageName())) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The "foreground" preference defaults to true. When it is false, nothing is
                // posted and the service is not started either.
                boolean fg = prefs.getBoolean("foreground", true);
                if (fg) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Messages")
                            .setSmallIcon(R.drawable.voskl)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hunting_camera2))
                            .setContentTitle(context.getString(R.string.warningtitle))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.batteryoptimizationrequired)))
                            .setContentText(context.getString(R.string.batteryoptimizationrequired));
                    Intent intent1 = new Intent();
                    intent1.setAction("disablebatteryoptimization");
                    intent1.setClass(context, PhotogalleryView.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // refreshes it each time. FLAG_IMMUTABLE is passed only from Android 6.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    NotificationManager notificationManager = (NotificationManager)
                            context.getSystemService(NotificationManager.class);
                    // The fixed id 1 makes repeated broadcasts replace the same notification
                    // instead of stacking.
                    notificationManager.notify(1, builder.build());
                }
            } else if (!IMAPListener.isRunning) {
                Intent serviceIntent = new Intent(context, IMAPListener.class)
                        .putExtra("action", "startidle");
                androidx.core.content.ContextCompat.startForegroundService(context, serviceIntent);
            }
        } else {
            // This path skips the isRunning check and uses a plain start. It is also taken when
            // the package name lacks "remoteguard".
            Intent serviceIntent = new Intent(context, IMAPListener.class)
                    .putExtra("action", "startidle");
            context.startService(serviceIntent);
        }
    }
}
