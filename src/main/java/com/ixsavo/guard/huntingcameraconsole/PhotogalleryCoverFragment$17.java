/*
 * Click handler that closes the backup dialog and tries to open the system privacy settings
 * activity directly. When no activity resolves for that explicit component, it builds an
 * information dialog from the backup layout instead. That dialog is stored in the fragment's
 * permissionDialog field, and its two buttons are wired to listeners that dismiss it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$17 implements View.OnClickListener {

    final PhotogalleryCoverFragment fragment;

    PhotogalleryCoverFragment$17(PhotogalleryCoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.backupDialog.dismiss();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$PrivacySettingsActivity"));
        // resolveActivity returns null when the device has no such component, so startActivity
        // runs only when a target exists.
        if(intent.resolveActivity(this.fragment.getActivity().getPackageManager()) != null) {
            this.fragment.startActivity(intent);
        }
        else {
            // The dialog is stored on the fragment because the button listeners dismiss it through
            // that field.
            this.fragment.permissionDialog = new Dialog(this.fragment.getActivity(), R.style.DialogRoundedCornersWithTitle);
            this.fragment.permissionDialog.setTitle(R.string.information);
            View contentView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.backup, null);
            this.fragment.permissionDialog.setContentView(contentView);
            this.fragment.permissionDialog.findViewById(R.id.btncancel).setOnClickListener(new PhotogalleryCoverFragment$17$1(this));
            this.fragment.permissionDialog.findViewById(R.id.btnrestore).setOnClickListener(new PhotogalleryCoverFragment$17$2(this));
            this.fragment.permissionDialog.show();
        }
    }
}
