/*
 * Handles the confirm button of the video-length dialog. It reads the slider, shows the value,
 * builds the "$*Length*" command and sends it by cloud write or by SMS before closing the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$66 implements View.OnClickListener {
    final PhotoTrapRemoteControl control;

    PhotoTrapRemoteControl$66(PhotoTrapRemoteControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        // The slider value is turned into text once and reused for the label, the command and the
        // stored value. For example, slider text "15" gives the command "$*Length*15".
        control.videoLengthValue = String.valueOf(control.lengthSlider.getValue());
        control.archiveSizeText.setText(control.videoLengthValue);
        control.cachedText = "$*Length*" + control.videoLengthValue;
        control.findViewById(R.id.VideolengthSent).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.VideolengthDeliv).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.VideolengthPB).setVisibility(View.VISIBLE);
        // Without cloudMode, the SMS receiver is registered first when cloudReady is false.
        if (control.cloudMode) {
            FirebaseHelper.usersReference.child(control.command).child("messages").setValue(control.cachedText, new PhotoTrapRemoteControl$66$1(this));
        } else {
            if (!control.cloudReady) {
                control.registerSmsReceiver();
            }
            control.sendSms(control.phoneNumber, control.cachedText, "videolength", control.videoLengthValue);
        }
        control.videoLengthDialog.dismiss();
    }
}
