/*
 * When the positive button of the notification warning is pressed, opens the system notification
 * settings screen for this app's package.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class PhotogalleryCoverFragment$45$1 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$45 parent;


    PhotogalleryCoverFragment$45$1(PhotogalleryCoverFragment$45 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE selects which app's settings page opens; here it is the running
        // package.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, parent.owner.getActivity().getPackageName());
        parent.owner.startActivity(intent);
    }
}
