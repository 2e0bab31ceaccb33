/*
 * Sends a "$*Refresh*photo" request from the mode dialog. It sets cachedText, shows the progress
 * indicator and labels the motion status as photo requested. The request goes out by SMS or by a
 * cloud write with PhotoTrapRemoteControl$78$1 as callback, and then the dialog is dismissed and
 * dialogOpen is cleared.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$78 implements View.OnClickListener
{
    final PhotoTrapRemoteControl remote;
    
    PhotoTrapRemoteControl$78(final PhotoTrapRemoteControl remote) {
        this.remote = remote;
    }
    
    @Override
    public final void onClick(final View view) {
        remote.cachedText = "$*Refresh*photo";
        // This reuses the motion status views, so a photo request and a motion command share the
        // same progress, sent and delivered indicators.
        remote.findViewById(R.id.MotionPB).setVisibility(View.VISIBLE);
        remote.findViewById(R.id.MotionSent).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.MotionDeliv).setVisibility(View.INVISIBLE);
        // The receiver is registered whenever cloudReady is false, whether or not the cloud path
        // is taken.
        if (!remote.cloudReady) {
            remote.registerSmsReceiver();
        }
        remote.motionLabel.setText(remote.getString(R.string.photorequested));
        if (!remote.cloudMode) {
            // The value passed with the "photoreq" tag is always "0".
            remote.sendSms(remote.phoneNumber, remote.cachedText, "photoreq", "0");
        }
        else {
            FirebaseHelper.usersReference.child(remote.command).child("messages").setValue(remote.cachedText, new PhotoTrapRemoteControl$78$1(this));
        }
        remote.modeDialog.dismiss();
        remote.dialogOpen = false;
    }
}
