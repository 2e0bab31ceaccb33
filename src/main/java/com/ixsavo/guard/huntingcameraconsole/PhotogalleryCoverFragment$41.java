/*
 * Reacts to this checkbox being ticked. When the preference flags allow it, the system folder
 * picker opens with request code 45. Otherwise an unlock warning appears, and its buttons depend
 * on whether the package name contains "remoteguard". Unticking does nothing here.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CompoundButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$41 implements CompoundButton.OnCheckedChangeListener {
    final PhotogalleryCoverFragment owner;


    PhotogalleryCoverFragment$41(PhotogalleryCoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The picker opens if "freeapp" is true, or "notpaid" is false, or showManageSubs is
            // false while the package is "remoteguard" or "allowOtherFolderFull" is true.
            // "notpaid" and "showManageSubs" both default to true, so with no saved preferences
            // every test fails and the warning is shown.
            if (owner.prefs.getBoolean("freeapp", false) || !owner.prefs.getBoolean("notpaid", true) || ((owner.getActivity().getPackageName().contains("remoteguard") || owner.prefs.getBoolean("allowOtherFolderFull", false)) && !owner.prefs.getBoolean("showManageSubs", true))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
                owner.startActivityForResult(intent, 45);
                // Returning here keeps the warning from showing; the chosen tree comes back to the
                // owner's activity-result handling under request code 45.
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
            builder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
            // Only the "remoteguard" package gets the unlock and cancel pair; any other package
            // gets a single Ok button.
            if (owner.getActivity().getPackageName().contains("remoteguard")) {
                builder.setPositiveButton(R.string.unlock, new PhotogalleryCoverFragment$41$2(this))
                        .setNegativeButton(R.string.cancel, new PhotogalleryCoverFragment$41$1(this));
            } else {
                builder.setPositiveButton(R.string.Ok, new PhotogalleryCoverFragment$41$3(this));
            }
            // The cancel listener is attached in both branches, so dismissing with back or an
            // outside tap always reaches $41$4.
            builder.setOnCancelListener(new PhotogalleryCoverFragment$41$4(this)).show();
        }
    }
}
