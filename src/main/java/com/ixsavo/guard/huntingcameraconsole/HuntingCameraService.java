package com.ixsavo.guard.huntingcameraconsole;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;

/**
 * Started by SMSReceiver and MMSReceiver with the sender ("phone") and "SMS" or "MMS" ("type").
 * A sender that is one of the cameras gets ServiceDialog with the camera's name, phone and brand
 * table; any other sender is ignored.
 */
public class HuntingCameraService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String phone = intent == null ? null : intent.getStringExtra("phone");
        if (phone != null) {
            // A receiver can start this before any screen has opened the database.
            if (PhotogalleryView.databaseHelper == null) {
                PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(this);
            }
            for (Object item : new BrandPhoneList().records) {
                BrandPhoneList.PhoneRecord camera = (BrandPhoneList.PhoneRecord) item;
                if (camera.phone != null && PhoneNumberUtils.compare(camera.phone, phone)) {
                    startActivity(new Intent(this, ServiceDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("name", camera.name).putExtra("phone", camera.phone)
                            .putExtra("camtype", camera.brand).putExtra("type", intent.getStringExtra("type")));
                    break;
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
