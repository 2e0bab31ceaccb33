/*
 * Dialog button handler that sends the user to the purchase flow of whichever fragment is
 * attached. AddWireless is looked up by tag first and takes priority. AddNonWireless is tried only
 * when AddWireless is absent. Nothing happens when neither fragment is found.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class ChooseCamera$31$2 implements DialogInterface.OnClickListener {
    private ChooseCamera$31 parent;

    ChooseCamera$31$2(ChooseCamera$31 o) {
        this.parent = o;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AddWireless addWireless = (AddWireless) this.parent.activity.getFragmentManager().findFragmentByTag("AddWireless");
        if (addWireless != null) {
            addWireless.showSubscriptionDialog();
            return;
        }

        AddNonWireless addNonWireless = (AddNonWireless) this.parent.activity.getFragmentManager().findFragmentByTag("AddNonWireless");
        if (addNonWireless != null) {
            addNonWireless.showUpgradeDialog();
        }
    }
}
