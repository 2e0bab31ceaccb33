/*
 * Confirms a choice in the on/off dialog of WildguarderCameraSetup for one setting, cycle or
 * audio, given by param. It reads which radio button in the shared radioGroup is checked and
 * stores the word, the command fragment and the shown label for that setting on the setup
 * fragment. It then ticks that setting's checkbox, so SettingsSyncReceiver will report it, and
 * dismisses pirDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class OptionClickListener implements View.OnClickListener {
    private WildguarderCameraSetup setup;
    private String param;

    OptionClickListener(WildguarderCameraSetup setup, String param) {
        this.setup = setup;
        this.param = param;
    }

    @Override
    public final void onClick(View v) {
        RadioButton radioButton = setup.radioGroup.findViewById(setup.radioGroup.getCheckedRadioButtonId());
        // The position, not the button id, picks the value: index 0 means on and index 1 means
        // off. With nothing checked the lookup finds no child, so indexOfChild gives -1 and no
        // value changes.
        int idx = setup.radioGroup.indexOfChild(radioButton);
        switch (idx) {
            case 0:
                if (param.equals("cycle")) {
                    setup.cycle = "on";
                    setup.cycleCode = ",SC0";
                    setup.cycleText.setText(R.string.on);
                }
                if (param.equals("audio")) {
                    setup.audio = "on";
                    setup.audioCode = ",R0";
                    setup.audioText.setText(R.string.on);
                }
                break;
            case 1:
                if (param.equals("cycle")) {
                    setup.cycle = "off";
                    setup.cycleCode = ",SC1";
                    setup.cycleText.setText(R.string.off);
                }
                if (param.equals("audio")) {
                    setup.audio = "off";
                    setup.audioCode = ",R1";
                    setup.audioText.setText(R.string.off);
                }
                break;
            default:
                break;
        }
        // The checkbox is ticked even when the index matched neither case, so the setting can be
        // queued with its earlier value.
        switch (param) {
            case "cycle":
                CheckBox checkBox23 = setup.rootView.findViewById(R.id.checkBox23);
                checkBox23.setChecked(true);
                break;
            case "audio":
                CheckBox checkBox24 = setup.rootView.findViewById(R.id.checkBox24);
                checkBox24.setChecked(true);
                break;
            default:
                break;
        }
        setup.pirDialog.dismiss();
    }
}
