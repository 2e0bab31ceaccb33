/*
 * Handles the confirm button of the video-mode dialog. The checked radio button sets
 * videoModeValue, the command text and the label. The command then goes out by cloud write or by
 * SMS, and the dialog closes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$64 implements View.OnClickListener {
    final PhotoTrapRemoteControl control;

    PhotoTrapRemoteControl$64(PhotoTrapRemoteControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        int selectedId = control.modeRadioGroup.getCheckedRadioButtonId();
        int selectedRadioButton = control.modeRadioGroup.indexOfChild((RadioButton) control.modeRadioGroup.findViewById(selectedId));
        // Index 0 selects whilemotion and index 1 selects definedlength. Any other index leaves
        // the value and cachedText as they were before the click.
        if (selectedRadioButton == 0) {
            control.videoModeValue = "whilemotion";
            control.cachedText = "$*Record*whilemotion";
            control.infoView2.setText(R.string.whilemotion);
        } else if (selectedRadioButton == 1) {
            control.videoModeValue = "definedlength";
            control.cachedText = "$*Record*definedlength";
            control.infoView2.setText(R.string.definedlength);
        }
        // The status marks are reset and the progress bar is shown while the send is pending.
        control.findViewById(R.id.VideomodeSent).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.VideomodeDeliv).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.VideomodePB).setVisibility(View.VISIBLE);
        if (control.cloudMode) {
            FirebaseHelper.usersReference.child(control.command).child("messages").setValue(control.cachedText, new PhotoTrapRemoteControl$64$1(this));
        } else {
            if (!control.cloudReady) {
                control.registerSmsReceiver();
            }
            control.sendSms(control.phoneNumber, control.cachedText, "videomode", control.videoModeValue);
        }
        control.videoModeDialog.dismiss();
    }
}
