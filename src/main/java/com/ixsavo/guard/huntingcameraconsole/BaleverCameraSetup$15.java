/*
 * Applies the stamp choice from stampDialog when OK is tapped. The checked radio button's position
 * maps to a mode name, a command fragment and a label on the owning setup screen. Then the stamp
 * checkbox is ticked and the dialog closed.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class BaleverCameraSetup$15 implements View.OnClickListener {
    private BaleverCameraSetup setup;

    BaleverCameraSetup$15(BaleverCameraSetup baleverCameraSetup) {
        setup=baleverCameraSetup;
    }

    @Override
    public final void onClick(View v) {
        // With nothing checked, the id is -1, the lookup yields null and indexOfChild gives -1. No
        // case then matches, and only the tick and dismiss below happen.
        RadioButton checkedRadioButton = setup.optionGroup.findViewById(setup.optionGroup.getCheckedRadioButtonId());
        int idx = setup.optionGroup.indexOfChild(checkedRadioButton);
        switch (idx){
            case 0:
                setup.stampMode = "date";
                setup.stampCode = ",D1";
                setup.stampView.setText(R.string.date);
                break;

            case 1:
                setup.stampMode = "datetime";
                setup.stampCode = ",D2";
                setup.stampView.setText(R.string.datetime);
                break;

            case 2:
                setup.stampMode = "off";
                setup.stampCode = ",D0";
                setup.stampView.setText(R.string.off);
                break;

        }

        ((CheckBox) setup.rootView.findViewById(R.id.checkBox16)).setChecked(true);
        // checkBox16 queues the stamp for the next send.
        setup.stampDialog.dismiss();
    }
}
