/*
 * Reacts to a checked-state change that turns Drive backup on or off, reading and writing fields
 * of the owning AddWireless. Turning it on first checks the "notpaid" and "allowGDrive"
 * preferences; in the locked state it shows an unlock warning and unchecks gdriveSwitch.
 * Otherwise, a "common" camera gets a dialog for the sender address. That address is kept in
 * gdriveFrom and copied into keepFilesDialog's txtemailfrom line. When googleAccount is null, the
 * ChooseCamera activity then starts Drive backup. Turning it off signs out of Drive and drops the
 * shared GoogleDriveBackup.instance, but only when the activity reports no Drive backups.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$41 implements CompoundButton.OnCheckedChangeListener {
    final AddWireless owner;

    AddWireless$41(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            // With no stored values, the defaults make this true, so the unlock warning shows
            // until notpaid is false or allowGDrive is true.
            if (this.owner.preferences.getBoolean("notpaid", true) && !this.owner.preferences.getBoolean("allowGDrive", false)) {
                AlertDialog.Builder gdriveUnlockDialog = new AlertDialog.Builder(this.owner.getActivity()).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
                // Package names containing the checked substring get an Unlock button, which opens
                // the owner's subscription dialog, plus Cancel; all other package names get only
                // an OK button.
                if (this.owner.getActivity().getPackageName().contains("remoteguard")) {
                    gdriveUnlockDialog.setPositiveButton(R.string.unlock, new OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            AddWireless$41.this.owner.showSubscriptionDialog();
                        }
                    }).setNegativeButton(R.string.cancel, null);
                } else {
                    gdriveUnlockDialog.setPositiveButton(R.string.Ok, null);
                }
                gdriveUnlockDialog.show();
                // Turn the switch back off once the dialog is up
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AddWireless$41.this.owner.gdriveSwitch.setChecked(false);
                    }
                }, 200);
                // Returning here skips both the sender dialog and the startDriveBackup call below.
                return;
            }
            if (this.owner.cameraType.equals("common")) {
                final View inflate = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.smtpfromdialog, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.owner.getActivity());
                builder.setView(inflate);
                builder.setTitle(R.string.setemailtitle);
                inflate.findViewById(R.id.txtcamemail).setVisibility(View.GONE);
                ((TextView) inflate.findViewById(R.id.textView125)).setText(R.string.archiveFromEmailText);
                // Null and empty gdriveFrom are treated alike: the field stays empty and shows the
                // "any" hint, while a stored address is prefilled for editing.
                if (this.owner.gdriveFrom == null || this.owner.gdriveFrom.isEmpty()) {
                    ((EditText) inflate.findViewById(R.id.edSmtpFrom)).setHint(R.string.any);
                } else {
                    ((EditText) inflate.findViewById(R.id.edSmtpFrom)).setText(this.owner.gdriveFrom);
                }
                builder.setPositiveButton("Ok", new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Whatever is typed is stored as is, including an empty string, which the
                        // check below displays as the anymail text.
                        AddWireless$41.this.owner.gdriveFrom = ((EditText) inflate.findViewById(R.id.edSmtpFrom)).getText().toString();
                        // keepFilesDialog must already exist, because its txtemailfrom line is
                        // updated here.
                        TextView textView = AddWireless$41.this.owner.keepFilesDialog.findViewById(R.id.txtemailfrom);
                        textView.setVisibility(View.VISIBLE);
                        if (AddWireless$41.this.owner.gdriveFrom == null || AddWireless$41.this.owner.gdriveFrom.isEmpty()) {
                            textView.setText(R.string.anymail);
                        } else {
                            textView.setText(AddWireless$41.this.owner.gdriveFrom);
                        }
                    }
                });
                // Cancel and a back-out both uncheck gdriveSwitch, so only Ok leaves the switch
                // on.
                builder.setNegativeButton(R.string.cancel, new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        AddWireless$41.this.owner.gdriveSwitch.setChecked(false);
                    }
                });
                builder.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        AddWireless$41.this.owner.gdriveSwitch.setChecked(false);
                    }
                });
                Dialog create = builder.create();
                // Touching outside cannot close the dialog, which keeps the switch state tied to
                // the three handlers above.
                create.setCanceledOnTouchOutside(false);
                create.show();
            }
            // show() does not wait for the user, so this check runs right after the sender dialog
            // appears, and it runs for every camera type.
            if (this.owner.googleAccount == null) {
                ((ChooseCamera) this.owner.getActivity()).startDriveBackup(this.owner.phoneNumber, this.owner.cameraName, this.owner.cameraType);
            }
        } else if (((ChooseCamera) this.owner.getActivity()).hasNoGdriveBackups()) {
            // An instance is created here only so that signOutDrive can run when none exists yet.
            if (GoogleDriveBackup.instance == null) {
                GoogleDriveBackup.instance = new GoogleDriveBackup(this.owner.getActivity());
            }
            GoogleDriveBackup.instance.signOutDrive();
            // Dropping the shared instance after sign-out means later users must create a new
            // GoogleDriveBackup.
            GoogleDriveBackup.instance = null;
        }
    }
}
