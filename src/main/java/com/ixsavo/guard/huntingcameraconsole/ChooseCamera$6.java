/*
 * Closes backupDialog and tries to open the system privacy settings screen by its explicit
 * component. When no activity matches that component, it shows a fallback dialog built from the
 * backup layout. In that dialog, btncancel only closes it, and btnrestore closes it and opens the
 * general settings screen.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$6 implements View.OnClickListener {
    final ChooseCamera activity;

    ChooseCamera$6(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        this.activity.backupDialog.dismiss();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$PrivacySettingsActivity"));
        // resolveActivity returns null when the device has no such component, and calling
        // startActivity without this check would throw ActivityNotFoundException.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivity(intent);
            return;
        }

        // The fallback dialog is stored in the activity's unusedDialog field so the listeners
        // below can reach it and dismiss it.
        this.activity.unusedDialog = new Dialog(this.activity, R.style.DialogRoundedCornersWithTitle);
        this.activity.unusedDialog.setTitle(R.string.information);
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.backup, null);
        this.activity.unusedDialog.setContentView(inflate);
        // Captured for the anonymous listeners below, which reach the activity through it.
        ChooseCamera$6 listener = this;
        this.activity.unusedDialog.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                listener.activity.unusedDialog.dismiss();
            }
        });
        this.activity.unusedDialog.findViewById(R.id.btnrestore).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Dismissed before settings open so the dialog is not left showing when the user
                // returns.
                listener.activity.unusedDialog.dismiss();
                Intent intent = new Intent("android.settings.SETTINGS");
                listener.activity.startActivity(intent);
            }
        });
        this.activity.unusedDialog.show();
    }
}
