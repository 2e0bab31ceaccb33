/*
 * Applies an on/off choice from pirDialog to one of three camera settings when OK is tapped. The
 * option string given at construction picks the setting (cycle, audio or gps). The checked
 * button's position picks the value: position 0 is on and 1 is off. Each change updates the state
 * name, a command fragment and a label on the setup screen, then ticks that setting's checkbox and
 * closes the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class BaleverCameraSetup$17 implements View.OnClickListener {
    private BaleverCameraSetup setup;
    /**
     * Setting key, fixed for this listener's life. It is compared with equals, so it must not be
     * null.
     */
    private String option;

    BaleverCameraSetup$17(BaleverCameraSetup baleverCameraSetup,String option) {
        setup=baleverCameraSetup;
        this.option=option;
    }

    @Override
    public final void onClick(View v) {
        RadioButton checkedRadioButton = setup.optionGroup.findViewById(setup.optionGroup.getCheckedRadioButtonId());
        int idx = setup.optionGroup.indexOfChild(checkedRadioButton);
        // Command fragments end in 0 for on and 1 for off; for example, audio on gives ",R0" and
        // off gives ",R1". A position other than 0 or 1 changes no setting.
        switch (idx){
            case 0:
                if (option.equals("cycle") ) {
                    setup.cycleState = "on";
                    setup.cycleCode = ",SC0";
                    setup.cycleView.setText(R.string.on);
                } else if (option.equals("audio") ) {
                    setup.audioState = "on";
                    setup.audioCode = ",R0";
                    setup.audioView.setText(R.string.on);
                } else if (option.equals("gps") ) {
                    setup.gpsState = "on";
                    setup.gpsCode = ",G0";
                    setup.gpsView.setText(R.string.on);
                }
                break;

            case 1:
                if (option.equals("cycle") ) {
                    setup.cycleState = "off";
                    setup.cycleCode = ",SC1";
                    setup.cycleView.setText(R.string.off);
                } else if (option.equals("audio") ) {
                    setup.audioState = "off";
                    setup.audioCode = ",R1";
                    setup.audioView.setText(R.string.off);
                } else if (option.equals("gps") ) {
                    setup.gpsState = "off";
                    setup.gpsCode = ",G1";
                    setup.gpsView.setText(R.string.off);
                }
                break;

        }
        // Ticks the box of the chosen setting so the next send includes it. An unknown option
        // changes nothing and only closes the dialog.
        switch (option) {
            case "cycle":
                ((CheckBox) setup.rootView.findViewById(R.id.checkBox23)).setChecked(true);
                break;
            case "audio":
                ((CheckBox) setup.rootView.findViewById(R.id.checkBox24)).setChecked(true);
                break;
            case "gps":
                ((CheckBox) setup.rootView.findViewById(R.id.checkBox25)).setChecked(true);
                break;
        }
        setup.pirDialog.dismiss();
    }
}
