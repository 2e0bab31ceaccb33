/*
 * Reacts when a storage radio button becomes checked. Depending on purchase-related preferences
 * and the package name, it either shows an unlock warning or lets the user pick a folder. Every
 * way of leaving the warning without unlocking, including Ok and cancel, puts storageDialog back
 * on rbInternal through ChooseCamera$32$1, $32$3 or $32$4.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$32 implements CompoundButton.OnCheckedChangeListener {
    final ChooseCamera activity;

    ChooseCamera$32(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Unchecking is ignored, and only selecting this button runs the check.
        if (!z) {
            return;
        }

        // The warning shows only when freeapp is false and notpaid is true. In addition, either
        // the package lacks remoteguard with allowOtherFolderFull false, or showManageSubs is
        // true. Example: with all three keys unset (freeapp false, notpaid true, showManageSubs
        // true), the warning shows. Setting showManageSubs to false in a remoteguard package skips
        // to the folder picker.
        if (!this.activity.prefs.getBoolean("freeapp", false) && this.activity.prefs.getBoolean("notpaid", true)
                && (!this.activity.getPackageName().contains("remoteguard") && !this.activity.prefs.getBoolean("allowOtherFolderFull", false)
                || this.activity.prefs.getBoolean("showManageSubs", true))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
            // Only a remoteguard package offers an unlock button, and other packages get a single
            // Ok.
            if (this.activity.getPackageName().contains("remoteguard")) {
                builder.setPositiveButton(R.string.unlock, new ChooseCamera$32$2(this)).setNegativeButton(R.string.cancel, new ChooseCamera$32$1(this));
            } else {
                builder.setPositiveButton(R.string.Ok, new ChooseCamera$32$3(this));
            }
            builder.setOnCancelListener(new ChooseCamera$32$4(this)).create().show();
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.OPEN_DOCUMENT_TREE");
            // Request code 45 tags the picked folder tree when the result returns to the
            // activity's onActivityResult.
            this.activity.startActivityForResult(intent, 45);
        }
    }
}
