/*
 * Positive-button handler of the battery optimization tip. It opens the system list of battery
 * optimization settings and only logs any failure, such as a missing settings screen.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class PrefFragment$41$1 implements android.content.DialogInterface.OnClickListener {

    PrefFragment$41$1(PrefFragment$41 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            Intent intent = (new Intent()).setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            owner.fragment.startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private PrefFragment$41 owner;
}
