package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Continue button: closes keepFilesDialog, starts Drive backup if its switch is on, then moves on
 * to a step chosen by camera type.
 */
final class AddWireless$42 implements OnClickListener {
    private AddWireless owner;

    AddWireless$42(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.keepFilesDialog.dismiss();
        owner.gdriveEnabled = owner.gdriveSwitch.isChecked();
        if (owner.gdriveEnabled) {
            ((ChooseCamera) owner.getActivity()).startDriveBackup(owner.phoneNumber, owner.cameraName, owner.cameraType);
        }
        // "common" takes one path; every other camera type takes the other.
        if (owner.cameraType.equals("common")) {
            AddWireless.showRecreateHintDialog(owner);
        } else {
            AddWireless.showSmsMmsDialog(owner);
        }
    }
}
