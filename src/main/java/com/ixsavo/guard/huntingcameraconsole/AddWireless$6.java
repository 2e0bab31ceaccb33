/*
 * Reacts to a switch for SMTP mail setup. Turning it on while the app's notifications are disabled
 * shows a warning, whose grant button (AddWireless$6$1) opens notification settings, and unchecks
 * smtpSwitch. With notifications enabled, it sets smtpReady and calls showSmtpToDialog. Turning it
 * off clears smtpReady and hides the txtemailto and txtemailfrom lines in mailDialog, which must
 * already exist.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.core.app.NotificationManagerCompat;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$6 implements OnCheckedChangeListener {
    final AddWireless owner;

    AddWireless$6(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            if (!NotificationManagerCompat.from(this.owner.getActivity()).areNotificationsEnabled()) {
                new AlertDialog.Builder(this.owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle).setTitle(R.string.warningtitle).setMessage(R.string.enablenotifications).setPositiveButton(R.string.grantpermission, new AddWireless$6$1(this)).setNegativeButton(R.string.cancel, null).show();
                // The switch is unchecked right after show(), without waiting for the user to
                // visit settings, so it must be turned on again afterwards.
                this.owner.smtpSwitch.setChecked(false);
                return;
            }
            this.owner.smtpReady = true;
            AddWireless.showSmtpToDialog(this.owner);
            return;
        }
        this.owner.smtpReady = false;
        this.owner.mailDialog.findViewById(R.id.txtemailto).setVisibility(View.GONE);
        this.owner.mailDialog.findViewById(R.id.txtemailfrom).setVisibility(View.GONE);
    }
}
