/*
 * Saves the two switches from the view captured at construction as the strings "enabled" or
 * "disabled": sw1 goes into smsSetting and sw2 into mmsSetting. confirmAddCamera runs before
 * smsMmsDialog is dismissed, so it sees both updated settings.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.widget.SwitchCompat;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$56 implements OnClickListener {
    private AddWireless owner;
    private View view;

    AddWireless$56(AddWireless addWireless, View view) {
        this.owner = addWireless;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        String str = "disabled";
        this.owner.smsSetting = ((SwitchCompat) this.view.findViewById(R.id.sw1)).isChecked() ? "enabled" : str;
        AddWireless addWireless = this.owner;
        if (((SwitchCompat) this.view.findViewById(R.id.sw2)).isChecked()) {
            str = "enabled";
        }
        addWireless.mmsSetting = str;
        AddWireless.confirmAddCamera(this.owner);
        this.owner.smsMmsDialog.dismiss();
    }
}
