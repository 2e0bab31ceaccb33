/*
 * Handles the confirm button of the mode dialog for the mode named in control.mode. It sets the
 * progress and status indicators for that mode, sends control.cachedText by cloud write or by SMS,
 * and closes the dialog. PhotoTrapRemoteControl$63$1 completes the cloud write. Only switchcam
 * sets the command text here; for photo, video, stop and archive, the text must already be in
 * cachedText before the click.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$63 implements View.OnClickListener {
    final PhotoTrapRemoteControl control;

    PhotoTrapRemoteControl$63(PhotoTrapRemoteControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View view) {
        // A switch on a String calls equals on the value, so mode must not be null when the button
        // is clicked.
        switch (control.mode) {
            case "switchcam":
                // From this handler, switchcam always selects the back camera.
                control.currentCamValue = "back";
                control.cachedText = "$*CurrentCam*back";
                control.findViewById(R.id.CurrentcamPB).setVisibility(View.VISIBLE);
                control.findViewById(R.id.CurrentcamSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.CurrentcamDeliv).setVisibility(View.INVISIBLE);
                break;
            case "photo":
                // Each capture mode shows its own progress bar and hides the sent and delivered
                // marks of all four capture modes, so only one mode request appears pending at a
                // time.
                control.findViewById(R.id.ModephotoPB).setVisibility(View.VISIBLE);
                control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveDeliv).setVisibility(View.INVISIBLE);
                break;
            case "video":
                control.findViewById(R.id.ModevideoPB).setVisibility(View.VISIBLE);
                control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveDeliv).setVisibility(View.INVISIBLE);
                break;
            case "stop":
                control.findViewById(R.id.ModestopPB).setVisibility(View.VISIBLE);
                control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveDeliv).setVisibility(View.INVISIBLE);
                break;
            case "archive":
                control.findViewById(R.id.ModearchivePB).setVisibility(View.VISIBLE);
                control.findViewById(R.id.ModearchiveSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModearchiveDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopSent).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModephotoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModevideoDeliv).setVisibility(View.INVISIBLE);
                control.findViewById(R.id.ModestopDeliv).setVisibility(View.INVISIBLE);
                break;
        }
        // cloudMode picks the channel. Without it, the SMS receiver is registered first when
        // cloudReady is false.
        if (control.cloudMode) {
            FirebaseHelper.usersReference.child(control.command).child("messages").setValue(control.cachedText, new PhotoTrapRemoteControl$63$1(this));
        } else {
            if (!control.cloudReady) {
                control.registerSmsReceiver();
            }
            // The third argument names the entry: "currentcam" for camera switching, or "mode"
            // joined to the mode name, such as "modephoto", for the others. The fourth argument
            // carries the value.
            if (control.mode.equals("switchcam")) {
                control.sendSms(control.phoneNumber, control.cachedText, "currentcam", control.currentCamValue);
            } else {
                control.sendSms(control.phoneNumber, control.cachedText, "mode" + control.mode, control.mode);
            }
        }
        control.modeDialog.dismiss();
    }
}
