/*
 * Saves the checkbox state as the smsdontshowagain preference each time it changes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class Constants$7 implements CompoundButton.OnCheckedChangeListener {
    private Constants console;

    Constants$7(Constants console) {
        this.console = console;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {

        // Both branches store the value of isChecked; apply writes it in the background without
        // blocking the UI.
        if (isChecked) {
            PreferenceManager.getDefaultSharedPreferences(console.context).edit().putBoolean("smsdontshowagain", true).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(console.context).edit().putBoolean("smsdontshowagain", false).apply();
        }

    }
}
