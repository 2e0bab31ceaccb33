package com.ixsavo.guard.huntingcameraconsole;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;
import com.sun.mail.imap.IMAPFolder;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Keeps a connection to the mailbox of the "smtp" row and waits for new mail, by IMAP IDLE or by
 * polling every "poll" minutes. New mail of each camera with smtp and notif enabled (and of the
 * common gallery when its push is on) is saved the way a refresh does, and a notification tells of
 * the new pictures. Commands arrive in the "action" extra: startidle, stopidle, poll, restart,
 * coldrestart and networkUp. While it listens, its own runs of updatedbWithSmtp (saveNewMail) work
 * on its store and inbox; a refresh opens its own, as this one closes when the listener restarts.
 */
public class IMAPListener extends Service {
    static volatile boolean isRunning;
    static volatile Store sharedStore;
    static volatile Folder sharedInbox;

    private volatile Thread worker;
    private final Object pollLock = new Object();
    private PowerManager.WakeLock wakeLock;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopListening();
            stopSelf();
        }
    };

    /**
     * Connects with a Gmail OAuth token (XOAUTH2) instead of a password. The server is "imap." plus
     * the address's domain.
     */
    static Store connectWithToken(String mail, String token) throws MessagingException {
        Properties props = new Properties();
        props.setProperty("mail.imaps.auth.mechanisms", "XOAUTH2");
        Store store = Session.getInstance(props).getStore("imaps");
        store.connect("imap." + mail.substring(mail.indexOf("@") + 1), 993, mail, token);
        return store;
    }

    /**
     * Connects with the password over IMAPS. An empty server is "imap." plus the address's domain,
     * an empty port 993. addCameraAsync's search connects the same way.
     */
    static Store connect(String mail, String password, String server, String port) throws MessagingException {
        if (server == null || server.isEmpty()) server = "imap." + mail.substring(mail.indexOf("@") + 1);
        Properties props = new Properties();
        props.setProperty("mail.store.protocol", "imaps");
        Store store = Session.getInstance(props).getStore();
        store.connect(server, port == null || port.isEmpty() ? 993 : Integer.parseInt(port), mail, password);
        return store;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:IMAPListenerWakeLock");
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("stop_job"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel("Email_listener", getString(R.string.connectionToEmail), NotificationManager.IMPORTANCE_LOW));
            notificationManager.createNotificationChannel(new NotificationChannel("Messages", getString(R.string.newmessage), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is the system restarting the sticky service: listen again.
        String action = intent == null || intent.getStringExtra("action") == null ? "startidle" : intent.getStringExtra("action");
        if (action.equals("stopidle")) {
            stopListening();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Its starters use startForegroundService from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1001, new NotificationCompat.Builder(this, "Email_listener")
                    .setSmallIcon(R.drawable.hunting_camera2)
                    .setContentTitle(getString(R.string.connectionToEmail)).build());
        }
        if (action.equals("poll") && isRunning) {
            synchronized (pollLock) {
                pollLock.notifyAll();
            }
        } else if (action.equals("restart") || action.equals("coldrestart") || action.equals("networkUp")) {
            stopListening();
        }
        if (intent != null && intent.getBooleanExtra("wakelock", false) && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (!isRunning) {
            isRunning = true;
            worker = new Thread(this::listen, "IMAPListener");
            worker.start();
        }
        return START_STICKY;
    }

    /**
     * Ends the session: the worker sees it is no longer the current one, and the store is closed
     * off the main thread so that a waiting IDLE returns.
     */
    private void stopListening() {
        isRunning = false;
        Thread old = worker;
        worker = null;
        final Store store = sharedStore;
        sharedStore = null;
        sharedInbox = null;
        if (old != null) old.interrupt();
        if (store != null) {
            new Thread(() -> {
                try {
                    store.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    private void listen() {
        Thread self = Thread.currentThread();
        while (worker == self) {
            Store store = null;
            try {
                String mail = null, password = null, server = null, port = null, poll = null;
                SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(this).getReadableDatabase();
                Cursor cursor = db.query("smtp", new String[]{"smtpToMail", "smtpToPassword", "imapServer", "imapPort", "poll"}, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    mail = cursor.getString(0);
                    password = cursor.getString(1);
                    server = cursor.getString(2);
                    port = cursor.getString(3);
                    poll = cursor.getString(4);
                }
                cursor.close();
                db.close();
                // Without a mailbox, or with nothing that wants its mail, there is nothing to do.
                if (mail == null || mail.isEmpty() || targets().isEmpty()) break;

                String token = PreferenceManager.getDefaultSharedPreferences(this).getString("gmailtoken", "");
                if (!token.isEmpty()) {
                    store = connectWithToken(mail, token);
                } else {
                    store = connect(mail, password, server, port);
                }
                Folder inbox = store.getFolder("Inbox");
                inbox.open(Folder.READ_WRITE);
                if (worker != self) break;
                sharedStore = store;
                sharedInbox = inbox;

                while (worker == self) {
                    checkMail();
                    if (poll == null || poll.equals("off")) {
                        // Returns at the first word from the server, such as a new mail.
                        ((IMAPFolder) inbox).idle(true);
                    } else {
                        synchronized (pollLock) {
                            pollLock.wait(Integer.parseInt(poll) * 60 * 1000L);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (worker == self) {
                    // The connection failed or dropped: try again in a minute.
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                }
            } finally {
                if (sharedStore == store) {
                    sharedStore = null;
                    sharedInbox = null;
                }
                try {
                    if (store != null) store.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (worker == self) {
            stopListening();
            stopSelf();
        }
    }

    /**
     * Each camera whose mail is wanted in the background ({phone, name, brand}), then the common
     * gallery when its push is on.
     */
    private ArrayList<String[]> targets() {
        ArrayList<String[]> targets = new ArrayList<>();
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(this).getReadableDatabase();
        for (String brand : BrandPhoneList.BRANDS) {
            Cursor cursor = db.query(brand, new String[]{"pphone", "name"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
            while (cursor.moveToNext()) {
                targets.add(new String[]{cursor.getString(0), cursor.getString(1), brand});
            }
            cursor.close();
        }
        db.close();
        if (getSharedPreferences("common", MODE_PRIVATE).getString("common", "disabled").equals("enabled")
                && getSharedPreferences("common", MODE_PRIVATE).getString("push", "disabled").equals("enabled")) {
            targets.add(new String[]{"common", "common", "common"});
        }
        return targets;
    }

    private void checkMail() {
        for (String[] target : targets()) {
            int saved = updatedbWithSmtp.saveNewMail(this, target[0], target[1], target[2]);
            if (saved > 0) notifyNewPictures(target[0], target[1], target[2], saved);
        }
    }

    /**
     * Adds the count to notif.ser, where the gallery reads it, and posts the notification that
     * opens the camera's gallery. Its id is the one the gallery cancels.
     */
    private void notifyNewPictures(String phone, String name, String camtype, int saved) {
        try {
            HashMap<String, Integer> counts = new HashMap<>();
            try (ObjectInputStream in = new ObjectInputStream(openFileInput("notif.ser"))) {
                //noinspection unchecked
                counts = (HashMap<String, Integer>) in.readObject();
            } catch (Exception e) {
                // No counts yet.
            }
            String key = phone.equals("common") ? "Common" : phone;
            int count = (counts.get(key) == null ? 0 : counts.get(key)) + saved;
            counts.put(key, count);
            try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput("notif.ser", MODE_PRIVATE))) {
                out.writeObject(counts);
            }
            String tableName = "a" + phone.substring(1);
            int id = phone.equals("common") ? 99 : Integer.valueOf(tableName.substring(tableName.length() - 4));
            Intent intent = new Intent(this, PhotogalleryView.class).setAction("notification")
                    .putExtra("phone", phone).putExtra("camtype", camtype).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Messages")
                    .setSmallIcon(R.drawable.hunting_camera2)
                    .setContentTitle(name)
                    .setContentText(getString(R.string.newfound, count))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        boolean wasRunning = isRunning;
        stopListening();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        // Ended by the system while listening: ServiceRestartReceiver starts it again.
        if (wasRunning) sendBroadcast(new Intent(this, ServiceRestartReceiver.class));
        super.onDestroy();
    }
}
