/*
 * Confirm handler for the archive-audio dialog. It derives "on" or "off" from the radioPIRon
 * button in archiveAudioDialog and updates the owner's state, label and command text. It then
 * marks the row as in progress, sends the command by SMS or Firebase, and dismisses the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$26 implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;

    PhotoTrapRemoteControl$26(PhotoTrapRemoteControl control) {
        this.owner = control;
    }

    @Override
    public final void onClick(View view) {
        RadioButton onButton = this.owner.archiveAudioDialog.findViewById(R.id.radioPIRon);
        // Only radioPIRon is checked here; any other state, including nothing checked, counts as
        // off.
        if (onButton.isChecked()) {
            this.owner.archiveAudioState = "on";
        } else {
            this.owner.archiveAudioState = "off";
        }

        PhotoTrapRemoteControl control = this.owner;
        boolean isOn = control.archiveAudioState.equals("on");
        int textId = R.string.off;
        if (isOn) {
            textId = R.string.on;
        }

        control.archiveAudioText.setText(textId);
        // For example, state "on" gives the command "$*ArchiveAudio*on".
        this.owner.cachedText = "$*ArchiveAudio*" + this.owner.archiveAudioState;
        view = this.owner.findViewById(R.id.ArchiveaudioPB);
        view.setVisibility(View.VISIBLE);
        view = this.owner.findViewById(R.id.ArchiveaudioSent);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.ArchiveaudioDeliv);
        view.setVisibility(View.INVISIBLE);
        if (!this.owner.cloudReady) {
            this.owner.registerSmsReceiver();
        }

        if (!this.owner.cloudMode) {
            control = this.owner;
            control.sendSms(control.phoneNumber, this.owner.cachedText, "archiveaudio", this.owner.archiveAudioState);
        } else if (FirebaseHelper.usersReference != null) {
            FirebaseHelper.usersReference.child(this.owner.command).child("messages").setValue(this.owner.cachedText, new PhotoTrapRemoteControl$26$1(this));
        }

        this.owner.archiveAudioDialog.dismiss();
    }
}
