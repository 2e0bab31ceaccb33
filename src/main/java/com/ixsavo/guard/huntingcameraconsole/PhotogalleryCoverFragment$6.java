/*
 * Shows a tip dialog each time the switch is turned on. Its Ok button opens the EditCommon screen
 * through $6$1, and cancelling the dialog turns the switch off again through $6$2. Turning the
 * switch off does nothing here.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$6 implements CompoundButton.OnCheckedChangeListener {
    final PhotogalleryCoverFragment owner;


    PhotogalleryCoverFragment$6(PhotogalleryCoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.commontip);
            // There is no negative button, so the tip can only be left by Ok or by cancelling, and
            // cancelling unticks the switch.
            builder.setPositiveButton("Ok", new PhotogalleryCoverFragment$6$1(this));
            builder.setOnCancelListener(new PhotogalleryCoverFragment$6$2(this));
            builder.show();
        }
    }
}
