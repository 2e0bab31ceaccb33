/*
 * Positive-button listener that opens the notification settings screen for this app, passing the
 * current package name in the APP_PACKAGE extra.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class PhotogalleryCoverFragment$18$5 implements DialogInterface.OnClickListener {

    private PhotogalleryCoverFragment$18 receiver;

    PhotogalleryCoverFragment$18$5(PhotogalleryCoverFragment$18 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", this.receiver.fragment.getActivity().getPackageName());
        this.receiver.fragment.startActivity(intent);
    }
}
