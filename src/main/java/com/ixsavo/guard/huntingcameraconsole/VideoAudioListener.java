/*
 * Reads an on/off choice from the audio dialog, updates the audio label and sends
 * "$*Videoaudio*on" or "$*Videoaudio*off" by SMS or through the camera's messages node, as
 * cloudMode selects. A successful cloud write is reported as a local "sms_sent" broadcast carrying
 * param "videoaudio" and the chosen value, the same pair passed to sendSms.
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

final class VideoAudioListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;

    VideoAudioListener(PhotoTrapRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public final void onClick(View v) {
        // Only a checked radioPIRon button gives "on"; every other state gives "off".
        RadioButton rb = remoteControl.audioDialog.findViewById(R.id.radioPIRon);
        if (rb.isChecked())
            remoteControl.videoAudioValue = "on";
        else
            remoteControl.videoAudioValue = "off";

        remoteControl.audioText.setText(remoteControl.videoAudioValue.equals("on") ? R.string.on : R.string.off);
        remoteControl.cachedText = "$*Videoaudio*" + remoteControl.videoAudioValue;

        final ProgressBar pb = remoteControl.findViewById(R.id.VideoaudioPB);
        final ImageView sent = remoteControl.findViewById(R.id.VideoaudioSent);
        final ImageView deliv = remoteControl.findViewById(R.id.VideoaudioDeliv);
        pb.setVisibility(View.VISIBLE);
        sent.setVisibility(View.INVISIBLE);
        deliv.setVisibility(View.INVISIBLE);

        // This registration runs in both modes whenever cloudReady is false, ahead of the mode
        // check.
        if (!remoteControl.cloudReady)
            remoteControl.registerSmsReceiver();

        if (!remoteControl.cloudMode)
            remoteControl.sendSms(remoteControl.phoneNumber, remoteControl.cachedText, "videoaudio", remoteControl.videoAudioValue);
        else {
            // If usersReference is null, the write is skipped and the spinner stays visible, but
            // the dialog still closes.
            if (FirebaseHelper.usersReference != null) {
                FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
                    if (error == null)
                        LocalBroadcastManager.getInstance(remoteControl.getBaseContext()).sendBroadcast(new Intent("sms_sent").putExtra("param", "videoaudio").putExtra("value", remoteControl.videoAudioValue));
                    else
                        Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_SHORT).show();
                });
            }
        }
        remoteControl.audioDialog.dismiss();
    }
}
