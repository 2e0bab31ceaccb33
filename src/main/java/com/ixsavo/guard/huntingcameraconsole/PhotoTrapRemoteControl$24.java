/*
 * Confirm handler for the archive-resolution dialog. It reads the checked option from the owner's
 * modeRadioGroup and updates archiveResolution, the command text and the on-screen label. It then
 * resets the indicators to in progress and sends the command by SMS or through Firebase before
 * dismissing the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$24 implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;

    PhotoTrapRemoteControl$24(PhotoTrapRemoteControl control) {
        this.owner = control;
    }

    @Override
    public final void onClick(View view) {
        PhotoTrapRemoteControl control = this.owner;
        RadioButton button = control.modeRadioGroup.findViewById(control.modeRadioGroup.getCheckedRadioButtonId());
        // This is the child position, not the view id, so the mapping below depends on the order
        // of the buttons in the layout.
        int index = this.owner.modeRadioGroup.indexOfChild(button);
        // Index 0 stores "maximum", but the command carries "max". Index 1 or 2 gives "middle". Any
        // other index keeps the previous values and sends them again.
        if (index != 0) {
            if (index == 1 || index == 2) {
                this.owner.archiveResolution = "middle";
                this.owner.cachedText = "$*Archiveres*middle";
                ((TextView) this.owner.findViewById(R.id.andtvarchiveres)).setText(R.string.photoresmiddle);
            }
        } else {
            this.owner.archiveResolution = "maximum";
            this.owner.cachedText = "$*Archiveres*max";
            ((TextView) this.owner.findViewById(R.id.andtvarchiveres)).setText(R.string.photoresmax);
        }

        view = this.owner.findViewById(R.id.ArchiveresPB);
        view.setVisibility(View.VISIBLE);
        view = this.owner.findViewById(R.id.ArchiveresSent);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.ArchiveresDeliv);
        view.setVisibility(View.INVISIBLE);
        // Registration happens whenever cloudReady is false, even when the command then goes
        // through Firebase.
        if (!this.owner.cloudReady) {
            this.owner.registerSmsReceiver();
        }

        if (!this.owner.cloudMode) {
            control = this.owner;
            // Passes "archiveres" and the stored form, such as "maximum", while the message text
            // itself carries "max".
            control.sendSms(control.phoneNumber, this.owner.cachedText, "archiveres", this.owner.archiveResolution);
        } else {
            // Completion is handled by PhotoTrapRemoteControl$24$1, which records the value only
            // on success.
            FirebaseHelper.usersReference.child(this.owner.command).child("messages").setValue(this.owner.cachedText, new PhotoTrapRemoteControl$24$1(this));
        }

        this.owner.archiveResDialog.dismiss();
    }
}
