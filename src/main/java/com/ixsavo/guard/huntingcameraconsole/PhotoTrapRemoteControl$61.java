/*
 * Handles the confirm button of the video-flash dialog. The checked radio button maps to a flash
 * setting, which goes into the activity slot chosen by nightModeIndex, and the matching command
 * text is built. The handler then shows a progress bar, sends the command by cloud write or by
 * SMS, and closes the dialog. In cloud mode, PhotoTrapRemoteControl$61$1 handles the result.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$61 implements View.OnClickListener {
    final PhotoTrapRemoteControl control;

    PhotoTrapRemoteControl$61(PhotoTrapRemoteControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        int selectedId = control.modeRadioGroup.getCheckedRadioButtonId();
        // This is the position of the checked button in the group: 0 means forced, 1 auto and 2
        // off. For example, the second button with nightModeIndex 0 yields videoFlashValue "auto"
        // and the command "$*Videoflash*auto".
        int selectedRadioButton = control.modeRadioGroup.indexOfChild((RadioButton) control.modeRadioGroup.findViewById(selectedId));
        if (selectedRadioButton != 0) {
            switch (selectedRadioButton) {
                case 1:
                    if (control.nightModeIndex == 0) {
                        control.videoFlashValue = "auto";
                        control.cachedText = "$*Videoflash*auto";
                    } else {
                        control.videoFlash1Value = "auto";
                        control.cachedText = "$*Videoflash1*auto";
                    }
                    control.flashStatusView.setText(R.string.flashauto);
                    break;
                case 2:
                    if (control.nightModeIndex == 0) {
                        control.videoFlashValue = "off";
                        control.cachedText = "$*Videoflash*off";
                    } else {
                        control.videoFlash1Value = "off";
                        control.cachedText = "$*Videoflash1*off";
                    }
                    control.flashStatusView.setText(R.string.off);
                    break;
            }
        } else {
            if (control.nightModeIndex == 0) {
                control.videoFlashValue = "forced";
                control.cachedText = "$*Videoflash*forced";
            } else {
                control.videoFlash1Value = "forced";
                control.cachedText = "$*Videoflash1*forced";
            }
            control.flashStatusView.setText(R.string.flashforced);
        }
        // The sent and delivered marks are hidden and the progress bar is shown while the send is
        // pending.
        control.findViewById(R.id.VideoflashSent).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.VideoflashDeliv).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.VideoflashPB).setVisibility(View.VISIBLE);
        // cloudMode picks the channel. On the SMS path the receiver is registered first when
        // cloudReady is false.
        if (control.cloudMode) {
            FirebaseHelper.usersReference.child(control.command).child("messages").setValue(control.cachedText, new PhotoTrapRemoteControl$61$1(this));
        } else {
            if (!control.cloudReady) {
                control.registerSmsReceiver();
            }
            // The column name and value passed here are the same ones the cloud callback stores,
            // and both are chosen by nightModeIndex.
            control.sendSms(control.phoneNumber, control.cachedText, control.nightModeIndex == 0 ? "videoflash" : "videoflash1", control.nightModeIndex == 0 ? control.videoFlashValue : control.videoFlash1Value);
        }
        control.videoFlashDialog.dismiss();
    }
}
