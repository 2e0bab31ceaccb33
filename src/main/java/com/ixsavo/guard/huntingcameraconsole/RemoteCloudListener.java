/*
 * Switches the camera's remote-cloud option between on and off from a radio group dialog, showing
 * the choice on the main screen and writing "$*Remotecloud*on" or "$*Remotecloud*off" to the
 * camera's messages node. Once the write succeeds, the choice is stored in the local phototrap row
 * for this phone number, stamped with the current time, and the row's sent mark is shown; on
 * failure a toast reports it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

/**
 * Turns remote cloud on or off. It always sends through the camera's messages node, never by SMS,
 * and reads the radio group given to the constructor rather than modeRadioGroup.
 */
final class RemoteCloudListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;
    /**
     * The checked child's position in this group, not its id, selects the case below.
     */
    private RadioGroup cloudRadioGroup;

    RemoteCloudListener(PhotoTrapRemoteControl remoteControl, RadioGroup rg) {
        this.remoteControl = remoteControl;
        this.cloudRadioGroup = rg;
    }

    public final void onClick(View v) {

        // With nothing checked the id is -1, no child matches, the index is -1 and neither case
        // runs, so cloudRemoteEnabled and cachedText keep their previous values.
        RadioButton btn = cloudRadioGroup.findViewById(cloudRadioGroup.getCheckedRadioButtonId());
        int childIndex = cloudRadioGroup.indexOfChild(btn);

        switch (childIndex) {
            case 0:
                remoteControl.cloudRemoteEnabled = "on";
                remoteControl.cachedText = "$*Remotecloud*on";
                remoteControl.cloudRemoteText.setText(remoteControl.getString(R.string.on));
                break;
            case 1:
                remoteControl.cloudRemoteEnabled = "off";
                remoteControl.cachedText = "$*Remotecloud*off";
                remoteControl.cloudRemoteText.setText(remoteControl.getString(R.string.off));
                break;
        }

        final ImageView sent = remoteControl.findViewById(R.id.RemotecloudSent);
        final ImageView deliv = remoteControl.findViewById(R.id.RemotecloudDeliv);
        final ProgressBar pb = remoteControl.findViewById(R.id.RemotecloudPB);
        sent.setVisibility(View.INVISIBLE);
        deliv.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);

        // cloudMode is not consulted here; this setting is sent only through the database node.
        FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
            if (error == null) {
                SQLiteDatabase db = remoteControl.databaseHelper.getWritableDatabase();
                String[] selectionArgs = {remoteControl.phoneNumber};
                ContentValues values = new ContentValues();
                // Stored as the value, an ampersand and the epoch milliseconds, for example "on&"
                // followed by the current millis, in the row matched on pphone.
                values.put("remotecloud", remoteControl.cloudRemoteEnabled + "&" + String.valueOf(System.currentTimeMillis()));
                db.update("phototrap", values, "pphone=?", selectionArgs);
                db.close();

                // The views are looked up again inside the callback, and any exception from doing
                // so is swallowed, so the stored setting is kept.
                try {
                    remoteControl.findViewById(R.id.RemotecloudSent).setVisibility(View.VISIBLE);
                    remoteControl.findViewById(R.id.RemotecloudDeliv).setVisibility(View.INVISIBLE);
                    remoteControl.findViewById(R.id.RemotecloudPB).setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {}
            } else
                Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        });

        remoteControl.cloudDialog.dismiss();
    }
}
