/*
 * Reads an on/off choice from the prerecord dialog, shows it on the main screen and sends
 * "$*Prerecord*on" or "$*Prerecord*off" by SMS or through the camera's cloud messages node, as
 * cloudMode selects. On a successful cloud write it raises a local "sms_sent" broadcast whose
 * param and value extras match the key and value given to sendSms on the SMS path.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

final class PrerecordListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;

    PrerecordListener(PhotoTrapRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public final void onClick(View v) {
        // The dialog's radioPIRon button decides the value; any state other than checked,
        // including the other button being chosen, yields "off".
        RadioButton rb = remoteControl.prerecordDialog.findViewById(R.id.radioPIRon);
        if (rb.isChecked())
            remoteControl.prerecordValue = "on";
        else
            remoteControl.prerecordValue = "off";

        remoteControl.prerecordText.setText(remoteControl.prerecordValue.equals("on") ? R.string.on : R.string.off);
        remoteControl.cachedText = "$*Prerecord*" + remoteControl.prerecordValue;

        final ProgressBar pb = remoteControl.findViewById(R.id.VideoprerecordingPB);
        final ImageView sent = remoteControl.findViewById(R.id.VideoprerecordingSent);
        final ImageView deliv = remoteControl.findViewById(R.id.VideoprerecordingDeliv);
        pb.setVisibility(View.VISIBLE);
        sent.setVisibility(View.INVISIBLE);
        deliv.setVisibility(View.INVISIBLE);

        // The receiver is registered whenever cloudReady is false, before the mode is checked, so
        // this also happens in cloud mode.
        if (!remoteControl.cloudReady)
            remoteControl.registerSmsReceiver();

        if (!remoteControl.cloudMode)
            remoteControl.sendSms(remoteControl.phoneNumber, remoteControl.cachedText, "videoprerecording", remoteControl.prerecordValue);
        else {
            // When usersReference is null nothing is sent, the spinner stays visible and only the
            // dialog closes.
            if (FirebaseHelper.usersReference != null) {
                FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
                    if (error == null)
                        LocalBroadcastManager.getInstance(remoteControl.getBaseContext()).sendBroadcast(new Intent("sms_sent").putExtra("param", "videoprerecording").putExtra("value", remoteControl.prerecordValue));
                    else
                        Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_SHORT).show();
                });
            }
        }
        remoteControl.prerecordDialog.dismiss();
    }
}
