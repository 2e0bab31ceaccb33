/*
 * Broadcast receiver tied to one WildguarderCameraSetup fragment: when a broadcast arrives it
 * looks up each setting checkbox in the fragment's rootView and reports every ticked one to
 * updateCommandStatus by its setting name. The boxes are ticked elsewhere, for example by
 * OptionClickListener for cycle and audio and by TimestampOptionClickListener for the stamp, so
 * this receiver is where those choices meet the outcome the broadcast carries.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.remoteguard.huntingcameraconsole.R;

// Passes every checked setting on together with the received broadcast action
final class SettingsSyncReceiver extends BroadcastReceiver {
    /**
     * The setup whose rootView is searched and whose updateCommandStatus receives each ticked
     * setting's name.
     */
    private WildguarderCameraSetup setup;

    SettingsSyncReceiver(WildguarderCameraSetup setup) {
        this.setup = setup;
    }

    /**
     * Boxes are read at broadcast time, so only settings ticked at that moment are sent. The order
     * of the checks is the order of the updateCommandStatus calls, and each call gets the action unchanged.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each box is found anew on every broadcast, so rootView must still hold all seventeen
        // ids. A missing id gives null from findViewById and the isChecked call then throws, so
        // the boxes after it are never reported.
        CheckBox checkBox9 = setup.rootView.findViewById(R.id.checkBox9);
        if (checkBox9.isChecked()) {
            setup.updateCommandStatus("mode", intent.getAction());
        }
        // checkBox100, not checkBox10, is the box for the photo size; the other ids run from 9 and
        // then 11 to 25.
        CheckBox checkBox100 = setup.rootView.findViewById(R.id.checkBox100);
        if (checkBox100.isChecked()) {
            setup.updateCommandStatus("fotosize", intent.getAction());
        }
        CheckBox checkBox11 = setup.rootView.findViewById(R.id.checkBox11);
        if (checkBox11.isChecked()) {
            setup.updateCommandStatus("videosize", intent.getAction());
        }
        CheckBox checkBox12 = setup.rootView.findViewById(R.id.checkBox12);
        if (checkBox12.isChecked()) {
            setup.updateCommandStatus("fotonumber", intent.getAction());
        }
        CheckBox checkBox13 = setup.rootView.findViewById(R.id.checkBox13);
        if (checkBox13.isChecked()) {
            setup.updateCommandStatus("videolength", intent.getAction());
        }
        CheckBox checkBox14 = setup.rootView.findViewById(R.id.checkBox14);
        if (checkBox14.isChecked()) {
            setup.updateCommandStatus("delay", intent.getAction());
        }
        CheckBox checkBox15 = setup.rootView.findViewById(R.id.checkBox15);
        if (checkBox15.isChecked()) {
            setup.updateCommandStatus("sense", intent.getAction());
        }
        CheckBox checkBox16 = setup.rootView.findViewById(R.id.checkBox16);
        if (checkBox16.isChecked()) {
            setup.updateCommandStatus("stamp", intent.getAction());
        }
        CheckBox checkBox17 = setup.rootView.findViewById(R.id.checkBox17);
        if (checkBox17.isChecked()) {
            setup.updateCommandStatus("timer1", intent.getAction());
        }
        CheckBox checkBox18 = setup.rootView.findViewById(R.id.checkBox18);
        if (checkBox18.isChecked()) {
            setup.updateCommandStatus("timer2", intent.getAction());
        }
        CheckBox checkBox19 = setup.rootView.findViewById(R.id.checkBox19);
        if (checkBox19.isChecked()) {
            setup.updateCommandStatus("password", intent.getAction());
        }
        CheckBox checkBox20 = setup.rootView.findViewById(R.id.checkBox20);
        if (checkBox20.isChecked()) {
            setup.updateCommandStatus("serial", intent.getAction());
        }
        CheckBox checkBox21 = setup.rootView.findViewById(R.id.checkBox21);
        if (checkBox21.isChecked()) {
            setup.updateCommandStatus("lapse", intent.getAction());
        }
        CheckBox checkBox22 = setup.rootView.findViewById(R.id.checkBox22);
        if (checkBox22.isChecked()) {
            setup.updateCommandStatus("orgname", intent.getAction());
        }
        // checkBox23 and checkBox24 are the boxes OptionClickListener ticks after a cycle or audio
        // choice, and checkBox16 above is the one TimestampOptionClickListener ticks.
        CheckBox checkBox23 = setup.rootView.findViewById(R.id.checkBox23);
        if (checkBox23.isChecked()) {
            setup.updateCommandStatus("cycle", intent.getAction());
        }
        CheckBox checkBox24 = setup.rootView.findViewById(R.id.checkBox24);
        if (checkBox24.isChecked()) {
            setup.updateCommandStatus("audio", intent.getAction());
        }
        // gps is the last name reported, so it always comes after every other ticked setting.
        CheckBox checkBox25 = setup.rootView.findViewById(R.id.checkBox25);
        if (checkBox25.isChecked()) {
            setup.updateCommandStatus("gps", intent.getAction());
        }
    }
}
