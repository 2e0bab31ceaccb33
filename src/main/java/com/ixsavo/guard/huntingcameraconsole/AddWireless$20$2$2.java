/*
 * Listens to one provider choice and, when it becomes checked, hands a view intent to the fragment
 * reached through outer.outer.wireless.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

/**
 * Choosing outlook opens its sign-up page and closes the providers dialog.
 */
final class AddWireless$20$2$2 implements CompoundButton.OnCheckedChangeListener {
    private AddWireless$20$2 outer;
    private Dialog dialog;

    AddWireless$20$2$2(AddWireless$20$2 outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Unchecking, which happens when a different provider is picked, is ignored.
        if (checked) {
            // ACTION_VIEW leaves the choice of browser to the system.
            outer.outer.wireless.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://signup.live.com")));
            // Closing here keeps the dialog from staying open once a provider is picked.
            dialog.dismiss();
        }
    }
}
