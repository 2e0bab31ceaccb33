/*
 * Sets one of three video resolutions for the camera slot chosen by nightModeIndex, updates the
 * resolution label and sends the matching command by SMS or through the camera's messages node, as
 * cloudMode selects. The column name and mode string captured before sending serve as the sendSms
 * key and value. On cloud success, the same pair gives the local phototrap column and the value
 * stored there with a timestamp. The label reuses the photo-resolution strings.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

/**
 * Sets video resolution for the camera chosen by nightModeIndex. Index 0 uses videoResMode,
 * "$*Video*" and column videores; any other index uses videoRes1Mode, "$*Video1*" and videores1.
 */
final class VideoResListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;

    VideoResListener(PhotoTrapRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public final void onClick(View v) {

        RadioButton btn = remoteControl.modeRadioGroup.findViewById(remoteControl.modeRadioGroup.getCheckedRadioButtonId());
        // Button position maps to a level: 0 is maximum, 1 is middle and 2 is low. The command
        // uses the short "max" for the first, while the field stores "maximum". Any other index,
        // such as -1 with nothing checked, skips every case.
        int number = remoteControl.modeRadioGroup.indexOfChild(btn);

        switch (number) {
            case 0:
                if (remoteControl.nightModeIndex == 0) {
                    remoteControl.videoResMode = "maximum";
                    remoteControl.cachedText = "$*Video*max";
                } else {
                    remoteControl.videoRes1Mode = "maximum";
                    remoteControl.cachedText = "$*Video1*max";
                }
                remoteControl.videoResText.setText(R.string.photoresmax);
                break;
            case 1:
                if (remoteControl.nightModeIndex == 0) {
                    remoteControl.videoResMode = "middle";
                    remoteControl.cachedText = "$*Video*middle";
                } else {
                    remoteControl.videoRes1Mode = "middle";
                    remoteControl.cachedText = "$*Video1*middle";
                }
                remoteControl.videoResText.setText(R.string.photoresmiddle);
                break;
            // Example: nightModeIndex 1 with the third button checked sets videoRes1Mode to "low"
            // and cachedText to "$*Video1*low". The column then becomes videores1 and the mode
            // "low", so a successful cloud write stores "low&" plus the current millis.
            case 2:
                if (remoteControl.nightModeIndex == 0) {
                    remoteControl.videoResMode = "low";
                    remoteControl.cachedText = "$*Video*low";
                } else {
                    remoteControl.videoRes1Mode = "low";
                    remoteControl.cachedText = "$*Video1*low";
                }
                remoteControl.videoResText.setText(R.string.photoreslow);
                break;
        }

        final ImageView sent = remoteControl.findViewById(R.id.VideoresSent);
        final ImageView deliv = remoteControl.findViewById(R.id.VideoresDeliv);
        final ProgressBar pb = remoteControl.findViewById(R.id.VideoresPB);
        sent.setVisibility(View.INVISIBLE);
        deliv.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);

        // The column and mode follow nightModeIndex, so they name the same camera as the command.
        final String column = remoteControl.nightModeIndex == 0 ? "videores" : "videores1";
        // When no case ran, mode is whatever the field already held, and cachedText is the last
        // command built by any listener sharing remoteControl.
        final String mode = remoteControl.nightModeIndex == 0 ? remoteControl.videoResMode : remoteControl.videoRes1Mode;
        if (!remoteControl.cloudMode) {
            // The receiver is registered before sending only on the SMS path while cloudReady is
            // false.
            if (!remoteControl.cloudReady)
                remoteControl.registerSmsReceiver();
            remoteControl.sendSms(remoteControl.phoneNumber, remoteControl.cachedText, column, mode);
        } else {
            FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
                if (error == null) {
                    SQLiteDatabase db = remoteControl.databaseHelper.getWritableDatabase();
                    String[] selectionArgs = {remoteControl.phoneNumber};
                    ContentValues values = new ContentValues();
                    // The column and mode are taken when the command was built, not when the callback runs.
                    values.put(column, mode + "&" + String.valueOf(System.currentTimeMillis()));
                    db.update("phototrap", values, "pphone=?", selectionArgs);
                    db.close();

                    // The view lookups in the callback run after the dialog has closed; their
                    // exceptions are swallowed, so the stored setting is kept.
                    try {
                        remoteControl.findViewById(R.id.VideoresSent).setVisibility(View.VISIBLE);
                        remoteControl.findViewById(R.id.VideoresDeliv).setVisibility(View.INVISIBLE);
                        remoteControl.findViewById(R.id.VideoresPB).setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {}
                } else
                    Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
            });
        }

        // archiveResDialog is the dialog dismissed here, immediately, without waiting for the
        // cloud result.
        remoteControl.archiveResDialog.dismiss();
    }
}
