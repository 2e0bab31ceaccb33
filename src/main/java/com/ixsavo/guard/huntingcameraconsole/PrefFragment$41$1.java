package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Ok handler of the battery tip: opens the system list of optimization exemptions. A device
 * without that screen throws, and the error is only printed.
 */
final class PrefFragment$41$1 implements android.content.DialogInterface.OnClickListener {

    PrefFragment$41$1(PrefFragment$41 _pcls41) {
        super();
        this$1 = _pcls41;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            Intent intent = (new Intent()).setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            this$1.this$0.startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private PrefFragment$41 this$1;
}
