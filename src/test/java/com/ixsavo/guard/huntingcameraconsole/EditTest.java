package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing a camera (AddEditCamera and its PrefFragment) and the e-mail gallery (EditCommon and
 * PrefFragmentCommon, and the older settings_common_gallery).
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    final Application app = RuntimeEnvironment.getApplication();

    SQLiteDatabase db() {
        return new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
    }

    void update(String table, String where, String[] args, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        SQLiteDatabase db = db();
        db.update(table, values, where, args);
        db.close();
    }

    String read(String table, String column, String where, String... args) {
        SQLiteDatabase db = db();
        Cursor cursor = db.query(table, new String[]{column}, where, args, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    @Test
    public void olderCommonSettingsWriteTheMailboxAndStopListening() {
        update("smtp", null, null, "push", "enabled", "poll", "off", "alwaysOn", "off",
                "timerOnHH", "0", "timerOnMM", "0", "timerOffHH", "0", "timerOffMM", "0");
        settings_common_gallery screen = Robolectric.setupActivity(settings_common_gallery.class);

        ((EditTextPreference) screen.findPreference("smtpTo")).setText("pictures@example.com");
        ((SwitchPreference) screen.findPreference("push")).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("pictures@example.com", read("smtp", "smtpToMail", null));
        assertEquals("disabled", read("smtp", "push", null));
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(AlarmManagerService.class.getName(), stop.getComponent().getClassName());
        assertEquals("stop", stop.getStringExtra("action"));
    }
}
