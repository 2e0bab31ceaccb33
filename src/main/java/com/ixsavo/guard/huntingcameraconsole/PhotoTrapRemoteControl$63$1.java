/*
 * Runs when the cloud write of a camera-switch or capture-mode command finishes. On success it
 * updates the status marks for the current mode: its own item shows sent, and the sent and
 * delivered marks of the other capture modes are cleared. It then stores the new value with a
 * millisecond timestamp in the local phototrap row for the camera's phone number. On failure it
 * only shows a toast and changes no views.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$63$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$63 owner;

    PhotoTrapRemoteControl$63$1(PhotoTrapRemoteControl$63 owner_) {
        owner = owner_;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            // mode is read from the activity when the callback fires, not captured when the
            // command was sent. A mode outside the five listed changes no views but still reaches
            // the database write below.
            switch (owner.control.mode) {
                // Camera switching touches only its own three indicators and leaves the
                // capture-mode marks as they are.
                case "switchcam":
                    owner.control.findViewById(R.id.CurrentcamPB).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.CurrentcamSent).setVisibility(View.VISIBLE);
                    owner.control.findViewById(R.id.CurrentcamDeliv).setVisibility(View.INVISIBLE);
                    break;
                // photo, video and stop form one group. The chosen one shows sent, and the other
                // two lose their sent and delivered marks. The archive marks are left as the click
                // handler set them.
                case "photo":
                    owner.control.findViewById(R.id.ModephotoPB).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModephotoSent).setVisibility(View.VISIBLE);
                    owner.control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                    break;
                case "video":
                    owner.control.findViewById(R.id.ModevideoPB).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoSent).setVisibility(View.VISIBLE);
                    owner.control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                    break;
                case "stop":
                    owner.control.findViewById(R.id.ModestopPB).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopSent).setVisibility(View.VISIBLE);
                    owner.control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                    break;
                // archive also clears the sent and delivered marks of photo, video and stop, since
                // the click handler treats all four modes as exclusive.
                case "archive":
                    owner.control.findViewById(R.id.ModearchivePB).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModearchiveSent).setVisibility(View.VISIBLE);
                    owner.control.findViewById(R.id.ModearchiveDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                    owner.control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                    break;
            }
            String[] whereArgs = new String[]{owner.control.phoneNumber};
            ContentValues values = new ContentValues();
            // switchcam stores the camera value in the currentcam column. Any other mode stores
            // its own name in the mode column, for example "video&" followed by the current time
            // in milliseconds.
            if (owner.control.mode.equals("switchcam")) {
                values.put("currentcam", owner.control.currentCamValue + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                values.put("mode", owner.control.mode + "&" + String.valueOf(System.currentTimeMillis()));
            }
            // The database is opened for this one update and closed at once. If no row has the
            // phone number, nothing is inserted.
            SQLiteDatabase database = owner.control.databaseHelper.getWritableDatabase();
            database.update("phototrap", values, "pphone=?", whereArgs);
            database.close();
        } else {
            Toast.makeText(owner.control, owner.control.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
