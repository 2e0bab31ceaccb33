/*
 * Positive-button handler for the notification warning in AddWireless$6. It opens the system
 * notification settings screen for this app, passing the package name in the APP_PACKAGE extra and
 * starting it through the owner's startActivity.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class AddWireless$6$1 implements OnClickListener {
    private AddWireless$6 parent;

    AddWireless$6$1(AddWireless$6 add6) {
        this.parent = add6;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", this.parent.owner.getActivity().getPackageName());
        this.parent.owner.startActivity(intent);
    }
}
