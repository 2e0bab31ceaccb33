/*
 * Stores the warning checkbox's state in the default shared preference smsdontshowagain.
 * SendSmsClickListener reads that preference to skip the warning and launch the SMS app directly
 * on later sends.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class SmsDontShowCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private Sifar35Gcontrol control;

    SmsDontShowCheckedListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PreferenceManager.getDefaultSharedPreferences(control).edit().putBoolean("smsdontshowagain", true).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(control).edit().putBoolean("smsdontshowagain", false).apply();
        }
    }
}
