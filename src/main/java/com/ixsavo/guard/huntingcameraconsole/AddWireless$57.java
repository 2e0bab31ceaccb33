/*
 * Reacts only to a switch being turned on; turning it off does nothing. When the package name
 * contains the checked substring, it shows a warning with the SMS help text. That warning has a
 * Help button, which opens the activity's about dialog, and an OK button, which does nothing; the
 * switch is then unchecked. Otherwise it checks READ_SMS. If the permission is missing, it opens
 * PermissionDialog and unchecks the switch, so the switch stays on only when the permission is
 * already granted.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Handler;
import android.os.Process;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$57 implements OnCheckedChangeListener {
    final AddWireless owner;

    AddWireless$57(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, boolean z) {
        if (z) {
            if (this.owner.getActivity().getPackageName().contains("remoteguard")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
                builder.setTitle(R.string.warningtitle);
                builder.setMessage(R.string.smshelp);
                builder.setNegativeButton(R.string.help, new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        ((ChooseCamera) AddWireless$57.this.owner.getActivity()).showAboutDialog();
                    }
                });
                builder.setPositiveButton("Ok", new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.create().show();
                // compoundButton is final so that the Runnable can reach it; the uncheck runs 200
                // ms later on the Looper of the thread that created the Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        compoundButton.setChecked(false);
                    }
                }, 200);
            } else {
                // Nothing to do when READ_SMS is already granted
                if ((VERSION.SDK_INT >= Build.VERSION_CODES.M || PermissionChecker.checkPermission(this.owner.getActivity(), "android.permission.READ_SMS", Process.myPid(), Process.myUid(), this.owner.getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED)
                        && (VERSION.SDK_INT < Build.VERSION_CODES.M || this.owner.getActivity().checkSelfPermission("android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED)) {
                    // Reached only when READ_SMS is granted. Below API 23 the PermissionChecker
                    // result decides, and from API 23 the checkSelfPermission result decides; on
                    // API 30, for example, the first clause is true by version alone.
                    return;
                }
                // The activity is started through the owner, and the "permission" extra carries
                // "readsms" for PermissionDialog to read.
                this.owner.startActivity(new Intent(this.owner.getActivity(), PermissionDialog.class).putExtra("permission", "readsms"));
                // The switch is unchecked while the permission request is still open, so the user
                // has to turn it on again after granting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        compoundButton.setChecked(false);
                    }
                }, 200);
            }
        }
    }
}
