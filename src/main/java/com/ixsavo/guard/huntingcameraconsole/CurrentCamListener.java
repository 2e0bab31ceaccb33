/*
 * Handles a click that switches the camera to its front unit: it marks the current-camera row as
 * pending, builds the "$*CurrentCam*front" command and sends it either by SMS or by writing it to
 * the camera's messages node in the cloud database, as cloudMode selects. The value is fixed, so
 * the clicked view is never read.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

final class CurrentCamListener implements View.OnClickListener {
    final PhotoTrapRemoteControl remoteControl;

    CurrentCamListener(PhotoTrapRemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public final void onClick(View v) {
        // The row starts in the pending state, with the spinner shown and the sent and delivered
        // marks hidden, until a send result changes it.
        remoteControl.findViewById(R.id.CurrentcamPB).setVisibility(View.VISIBLE);
        remoteControl.findViewById(R.id.CurrentcamSent).setVisibility(View.INVISIBLE);
        remoteControl.findViewById(R.id.CurrentcamDeliv).setVisibility(View.INVISIBLE);
        remoteControl.currentCamValue = "front";
        remoteControl.cachedText = "$*CurrentCam*front";

        if (!remoteControl.cloudMode) {
            if (!remoteControl.cloudReady)
                remoteControl.registerSmsReceiver();
            remoteControl.sendSms(remoteControl.phoneNumber, remoteControl.cachedText,"currentcam", "front");
        } else {
            FirebaseHelper.usersReference.child(remoteControl.command).child("messages").setValue(remoteControl.cachedText, (error, ref) -> {
                if (error == null) {
                    remoteControl.findViewById(R.id.CurrentcamPB).setVisibility(View.INVISIBLE);
                    remoteControl.findViewById(R.id.CurrentcamSent).setVisibility(View.VISIBLE);
                    remoteControl.findViewById(R.id.CurrentcamDeliv).setVisibility(View.INVISIBLE);
                } else
                    Toast.makeText(remoteControl, remoteControl.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
            });
        }

        // The dialog closes right away, before the cloud write reports back.
        remoteControl.modeDialog.dismiss();
    }
}
