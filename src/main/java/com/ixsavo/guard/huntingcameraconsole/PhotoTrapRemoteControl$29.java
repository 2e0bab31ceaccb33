/*
 * Confirm handler for the archive-size dialog, built with two number pickers and the dialog it
 * closes. It joins the pickers' values into archiveSize, builds the command text from it, and
 * updates the size label according to the type. It then shows the progress indicator and sends the
 * command by SMS or Firebase; PhotoTrapRemoteControl$29$1 records a successful Firebase send.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$29 implements View.OnClickListener {
    private Dialog dialog;
    final PhotoTrapRemoteControl owner;
    /**
     * Selects the unit as the switch below reads it: 0 for days, 1 for unlimited, 2 for hours.
     */
    private NumberPicker typePicker;
    /**
     * The count shown with the unit; the label ignores it when the type is 1, but it is still part
     * of the command.
     */
    private NumberPicker valuePicker;

    PhotoTrapRemoteControl$29(PhotoTrapRemoteControl control, NumberPicker typePicker, NumberPicker valuePicker, Dialog dialog) {
        this.owner = control;
        this.typePicker = typePicker;
        this.valuePicker = valuePicker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Stored as "<type>;<value>"
        this.owner.archiveSize = this.typePicker.getValue() + ";" + this.valuePicker.getValue();
        // For example, type 0 and value 5 give archiveSize "0;5" and the command
        // "$*Archivesize*0;5".
        this.owner.cachedText = "$*Archivesize*" + this.owner.archiveSize;
        // The string always contains ";", so both index 0 and index 1 exist for the splits below.
        String type = this.owner.archiveSize.split(";")[0];
        switch (type) {
            case "2":
                ((TextView) this.owner.findViewById(R.id.andtvarchivesize)).setText(this.owner.archiveSize.split(";")[1] + " " + this.owner.getString(R.string.hours));
                break;
            case "1":
                ((TextView) this.owner.findViewById(R.id.andtvarchivesize)).setText(this.owner.getString(R.string.unlimited));
                break;
            case "0":
                ((TextView) this.owner.findViewById(R.id.andtvarchivesize)).setText(this.owner.archiveSize.split(";")[1] + " " + this.owner.getString(R.string.days));
                break;
            // A type outside 0 to 2 leaves the label unchanged, but the command is still sent.
            default:
                break;
        }

        view = this.owner.findViewById(R.id.ArchivesizePB);
        view.setVisibility(View.VISIBLE);
        view = this.owner.findViewById(R.id.ArchivesizeSent);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.ArchivesizeDeliv);
        view.setVisibility(View.INVISIBLE);
        if (!this.owner.cloudReady) {
            this.owner.registerSmsReceiver();
        }

        if (!this.owner.cloudMode) {
            PhotoTrapRemoteControl control = this.owner;
            control.sendSms(control.phoneNumber, this.owner.cachedText, "archivesize", this.owner.archiveSize);
        } else {
            FirebaseHelper.usersReference.child(this.owner.command).child("messages").setValue(this.owner.cachedText, new PhotoTrapRemoteControl$29$1(this));
        }

        // Dismisses the dialog passed to the constructor rather than a field of the owner.
        this.dialog.dismiss();
    }
}
