/*
 * Sends the option chosen in a radio group when its dialog is confirmed. Button rb1 selects the
 * first command text and any other choice selects the second, and one brand uses its own pair of
 * texts. The package name then decides between sending directly and composing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$6 implements DialogInterface.OnClickListener {
    private Constants console;
    private View view;
    private BrandPhoneList.PhoneRecord camera;

    Constants$6(Constants console, View view, BrandPhoneList.PhoneRecord camera) {
        this.console = console;
        this.view = view;
        this.camera = camera;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to the
        // second text.
        int selectedId = ((RadioGroup) view.findViewById(R.id.rg)).getCheckedRadioButtonId();

        String ourPackage = console.context.getPackageName();
        if (ourPackage.contains("remoteguard")) {
            if (camera.brand.equals("bolyguard"))
                console.sendSMS(camera, false, false, selectedId == R.id.rb1 ? "#T#E#" : "#T#");
            else console.sendSMS(camera, false, false, selectedId == R.id.rb1 ? "*500*" : "*505*");

        } else {
            if (camera.brand.equals("bolyguard"))
                console.composeSMS(camera, false, false, selectedId == R.id.rb1 ? "#T#E#" : "#T#");
            else console.composeSMS(camera, false, false, selectedId == R.id.rb1 ? "*500*" : "*505*");
        }
    }
}
