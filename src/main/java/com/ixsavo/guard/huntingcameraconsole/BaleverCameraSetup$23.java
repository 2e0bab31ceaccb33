/*
 * Receives a broadcast and checks the setting checkboxes on the setup screen. For each ticked one,
 * it calls updateStatus on the owning setup with that setting's key and the broadcast's action
 * string. Boxes such as checkBox16, checkBox23, checkBox24 and checkBox25 are the ones the stamp
 * and on/off dialogs tick when a choice is confirmed.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.remoteguard.huntingcameraconsole.R;

final class BaleverCameraSetup$23 extends BroadcastReceiver {
    private BaleverCameraSetup setup;

    BaleverCameraSetup$23(BaleverCameraSetup baleverCameraSetup) {
        setup=baleverCameraSetup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Seventeen independent checks run in a fixed order, so several settings can receive the
        // same action in one broadcast. The keys are fixed strings; for example, checkBox100 maps
        // to "fotosize" and checkBox16 to "stamp". The views are looked up on rootView at every
        // broadcast, so the current tick state is always used.
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox9)).isChecked()) setup.updateStatus("mode", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox100)).isChecked()) setup.updateStatus("fotosize", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox11)).isChecked()) setup.updateStatus("videosize", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox12)).isChecked()) setup.updateStatus("fotonumber", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox13)).isChecked()) setup.updateStatus("videolength", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox14)).isChecked()) setup.updateStatus("delay", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox15)).isChecked()) setup.updateStatus("sense", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox16)).isChecked()) setup.updateStatus("stamp", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox17)).isChecked()) setup.updateStatus("timer1", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox18)).isChecked()) setup.updateStatus("timer2", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox19)).isChecked()) setup.updateStatus("password", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox20)).isChecked()) setup.updateStatus("serial", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox21)).isChecked()) setup.updateStatus("lapse", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox22)).isChecked()) setup.updateStatus("orgname", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox23)).isChecked()) setup.updateStatus("cycle", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox24)).isChecked()) setup.updateStatus("audio", intent.getAction());
        if(((CheckBox)setup.rootView.findViewById(R.id.checkBox25)).isChecked()) setup.updateStatus("gps", intent.getAction());



    }
}
