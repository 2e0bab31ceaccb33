/*
 * Turns the camera's send-picture option on or off from the position of the checked button in
 * modeRadioGroup, shows the choice on the main screen and sends "$*Sendpicture*on" or
 * "$*Sendpicture*off". With cloudMode off the command goes through sendSms; with it on, the
 * command is written to the camera's messages node. Only after that write succeeds is the choice
 * saved to the local phototrap row and the sent mark shown.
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

final class SendPictureListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;

    SendPictureListener(PhotoTrapRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public final void onClick(View v) {

        RadioButton btn = remoteControl.modeRadioGroup.findViewById(remoteControl.modeRadioGroup.getCheckedRadioButtonId());
        // Index 0 means on and 1 means off; any other index, such as -1 when nothing is checked,
        // matches no case and leaves sendPictureMode and cachedText as they were.
        int number = remoteControl.modeRadioGroup.indexOfChild(btn);

        switch (number) {
            case 0:
                remoteControl.sendPictureMode = "on";
                remoteControl.cachedText = "$*Sendpicture*on";
                remoteControl.sendPictureText.setText(R.string.on);
                break;
            case 1:
                remoteControl.sendPictureMode = "off";
                remoteControl.cachedText = "$*Sendpicture*off";
                remoteControl.sendPictureText.setText(R.string.off);
                break;
        }

        final ImageView sent = remoteControl.findViewById(R.id.SendpictureSent);
        final ImageView deliv = remoteControl.findViewById(R.id.SendpictureDeliv);
        final ProgressBar pb = remoteControl.findViewById(R.id.SendpicturePB);
        sent.setVisibility(View.INVISIBLE);
        deliv.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);

        if (!remoteControl.cloudMode) {
            // In SMS mode the receiver is registered before sending whenever cloudReady is false.
            if (!remoteControl.cloudReady)
                remoteControl.registerSmsReceiver();
            remoteControl.sendSms(remoteControl.phoneNumber, remoteControl.cachedText, "sendpicture", remoteControl.sendPictureMode);
        } else {
            FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
                if (error == null) {
                    SQLiteDatabase db = remoteControl.databaseHelper.getWritableDatabase();
                    String[] selectionArgs = {remoteControl.phoneNumber};
                    ContentValues values = new ContentValues();
                    // The stored value is the mode, an ampersand and the epoch milliseconds, such
                    // as "off&" plus the current millis, in the row whose pphone equals
                    // phoneNumber.
                    values.put("sendpicture", remoteControl.sendPictureMode + "&" + String.valueOf(System.currentTimeMillis()));
                    db.update("phototrap", values, "pphone=?", selectionArgs);
                    db.close();

                    // Exceptions from the view lookups are ignored, so the database update above
                    // stands even if they fail.
                    try {
                        remoteControl.findViewById(R.id.SendpictureSent).setVisibility(View.VISIBLE);
                        remoteControl.findViewById(R.id.SendpictureDeliv).setVisibility(View.INVISIBLE);
                        remoteControl.findViewById(R.id.SendpicturePB).setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {}
                } else
                    Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
            });
        }

        remoteControl.sendPictureDialog.dismiss();
    }
}
