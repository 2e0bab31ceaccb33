/*
 * Turns the camera's send-preview option on or off from the position of the checked button in
 * modeRadioGroup, updates its label and sends "$*Sendpreview*on" or "$*Sendpreview*off". With
 * cloudMode off the command goes through sendSms with the "sendpreview" key. With it on, the
 * command is written to the camera's messages node, and a successful write saves the mode with a
 * timestamp in the local phototrap row and shows the sent mark.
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

final class SendPreviewListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;

    SendPreviewListener(PhotoTrapRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public final void onClick(View v) {
        RadioButton btn = remoteControl.modeRadioGroup.findViewById(remoteControl.modeRadioGroup.getCheckedRadioButtonId());
        // Position 0 gives on and 1 gives off; with no checked button the index is -1, no case
        // runs, and the mode and cachedText keep their earlier values.
        int number = remoteControl.modeRadioGroup.indexOfChild(btn);

        switch (number) {
            case 0:
                remoteControl.sendPreviewMode = "on";
                remoteControl.cachedText = "$*Sendpreview*on";
                remoteControl.sendPreviewText.setText(R.string.on);
                break;
            case 1:
                remoteControl.sendPreviewMode = "off";
                remoteControl.cachedText = "$*Sendpreview*off";
                remoteControl.sendPreviewText.setText(R.string.off);
                break;
        }

        final ImageView sent = remoteControl.findViewById(R.id.SendpreviewSent);
        final ImageView deliv = remoteControl.findViewById(R.id.SendpreviewDeliv);
        final ProgressBar pb = remoteControl.findViewById(R.id.SendpreviewPB);
        sent.setVisibility(View.INVISIBLE);
        deliv.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);

        if (!remoteControl.cloudMode) {
            // Registration happens only on the SMS path and only while cloudReady is false.
            if (!remoteControl.cloudReady)
                remoteControl.registerSmsReceiver();
            remoteControl.sendSms(remoteControl.phoneNumber, remoteControl.cachedText,"sendpreview", remoteControl.sendPreviewMode);
        } else {
            FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
                if (error == null) {
                    SQLiteDatabase db = remoteControl.databaseHelper.getWritableDatabase();
                    String[] selectionArgs = {remoteControl.phoneNumber};
                    ContentValues values = new ContentValues();
                    // The value format is mode, "&", epoch milliseconds, for example "on&" plus
                    // the current millis, written to the row matched by pphone.
                    values.put("sendpreview", remoteControl.sendPreviewMode + "&" + String.valueOf(System.currentTimeMillis()));
                    db.update("phototrap", values, "pphone=?", selectionArgs);
                    db.close();

                    try {
                        remoteControl.findViewById(R.id.SendpreviewSent).setVisibility(View.VISIBLE);
                        remoteControl.findViewById(R.id.SendpreviewDeliv).setVisibility(View.INVISIBLE);
                        remoteControl.findViewById(R.id.SendpreviewPB).setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {
                    }
                } else
                    Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
            });
        }

        // The dialog closed here is baseDialog, and it closes before the cloud callback reports.
        remoteControl.baseDialog.dismiss();
    }
}
