/*
 * Confirms the timestamp choice in WildguarderCameraSetup. The checked button's position in
 * radioGroup gives date (0), date and time (1) or off (2), which is stored as stamp, stampCode and
 * the stampText label. It then ticks checkBox16, the stamp box SettingsSyncReceiver reads, and
 * dismisses timestampDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class TimestampOptionClickListener implements View.OnClickListener {
    private WildguarderCameraSetup setup;

    TimestampOptionClickListener(WildguarderCameraSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void onClick(View v) {
        RadioButton radioButton = setup.radioGroup.findViewById(setup.radioGroup.getCheckedRadioButtonId());
        int idx = setup.radioGroup.indexOfChild(radioButton);
        switch (idx) {
            case 0:
                setup.stamp = "date";
                setup.stampCode = ",D1";
                setup.stampText.setText(R.string.date);
                break;
            case 1:
                setup.stamp = "datetime";
                setup.stampCode = ",D2";
                setup.stampText.setText(R.string.datetime);
                break;
            case 2:
                setup.stamp = "off";
                setup.stampCode = ",D0";
                setup.stampText.setText(R.string.off);
                break;
            default:
                break;
        }
        // Ticked even when no case matched, so the earlier stamp value is the one that gets
        // queued.
        CheckBox checkBox = setup.rootView.findViewById(R.id.checkBox16);
        checkBox.setChecked(true);
        setup.timestampDialog.dismiss();
    }
}
