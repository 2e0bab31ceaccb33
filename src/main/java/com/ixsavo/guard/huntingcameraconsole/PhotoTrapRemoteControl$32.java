/*
 * Confirm handler for the Google Drive archive dialog; it is given the radio group to read and the
 * dialog to close. It turns the checked option into "on" or "off" and updates the owner's state,
 * command text and label. It then sets the indicators to in progress and sends by SMS or through
 * Firebase.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$32 implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Options are read by position: index 0 is on, while 1 and 2 are both off.
     */
    private RadioGroup group;
    final PhotoTrapRemoteControl owner;

    PhotoTrapRemoteControl$32(PhotoTrapRemoteControl control, RadioGroup radioGroup, Dialog dialog) {
        this.owner = control;
        this.group = radioGroup;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RadioGroup radioGroup = this.group;
        RadioButton button = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // With nothing checked, the lookup gives null and indexOfChild returns -1, so the state
        // and command keep their previous values and are sent again.
        int index = this.group.indexOfChild(button);
        if (index != 0) {
            if (index == 1 || index == 2) {
                this.owner.archiveGdriveState = "off";
                this.owner.cachedText = "$*Archivegdrive*off";
                this.owner.archiveGdriveText.setText(R.string.off);
            }
        } else {
            this.owner.archiveGdriveState = "on";
            this.owner.cachedText = "$*Archivegdrive*on";
            this.owner.archiveGdriveText.setText(R.string.on);
        }

        view = this.owner.findViewById(R.id.ArchivegdrivePB);
        view.setVisibility(View.VISIBLE);
        view = this.owner.findViewById(R.id.ArchivegdriveSent);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.ArchivegdriveDeliv);
        view.setVisibility(View.INVISIBLE);
        // The SMS receiver is registered whenever cloudReady is false, even when the command then
        // goes through Firebase.
        if (!this.owner.cloudReady) {
            this.owner.registerSmsReceiver();
        }

        if (!this.owner.cloudMode) {
            PhotoTrapRemoteControl control = this.owner;
            control.sendSms(control.phoneNumber, this.owner.cachedText, "archivegdrive", this.owner.archiveGdriveState);
        } else {
            FirebaseHelper.usersReference.child(this.owner.command).child("messages").setValue(this.owner.cachedText, new PhotoTrapRemoteControl$32$1(this));
        }

        // Closes the dialog passed to the constructor.
        this.dialog.dismiss();
    }
}
