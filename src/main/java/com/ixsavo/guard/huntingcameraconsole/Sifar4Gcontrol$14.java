/*
 * Keeps five check boxes in step with a number picker: the picked value, from 1 to 5, decides how
 * many boxes stay enabled, and every handled change clears the first four boxes and checks the
 * fifth. The listener only acts on the boxes it was built with and changes nothing else.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.widget.CheckBox;
import android.widget.NumberPicker;

final class Sifar4Gcontrol$14 implements NumberPicker.OnValueChangeListener {
    private Sifar4Gcontrol owner;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;

    Sifar4Gcontrol$14(Sifar4Gcontrol owner, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5) {
        this.owner = owner;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Higher values enable more boxes from the end: at 5 all five are enabled, and each step
        // down disables one more from the front. For example, newVal 3 disables boxes 1 and 2,
        // enables 3, 4 and 5, and leaves only box 5 checked.
        switch (newVal) {
            case 5:
                this.checkBox1.setChecked(false);
                this.checkBox1.setEnabled(true);
                this.checkBox2.setChecked(false);
                this.checkBox2.setEnabled(true);
                this.checkBox3.setChecked(false);
                this.checkBox3.setEnabled(true);
                this.checkBox4.setChecked(false);
                this.checkBox4.setEnabled(true);
                // Box 5 is checked in every handled case, so after any change from 1 to 5 it is
                // the only checked box.
                this.checkBox5.setChecked(true);
                this.checkBox5.setEnabled(true);
                return;
            case 4:
                this.checkBox1.setChecked(false);
                this.checkBox1.setEnabled(false);
                this.checkBox2.setChecked(false);
                this.checkBox2.setEnabled(true);
                this.checkBox3.setChecked(false);
                this.checkBox3.setEnabled(true);
                this.checkBox4.setChecked(false);
                this.checkBox4.setEnabled(true);
                this.checkBox5.setChecked(true);
                this.checkBox5.setEnabled(true);
                return;
            case 3:
                this.checkBox1.setChecked(false);
                this.checkBox1.setEnabled(false);
                this.checkBox2.setChecked(false);
                this.checkBox2.setEnabled(false);
                this.checkBox3.setChecked(false);
                this.checkBox3.setEnabled(true);
                this.checkBox4.setChecked(false);
                this.checkBox4.setEnabled(true);
                this.checkBox5.setChecked(true);
                this.checkBox5.setEnabled(true);
                return;
            case 2:
                this.checkBox1.setChecked(false);
                this.checkBox1.setEnabled(false);
                this.checkBox2.setChecked(false);
                this.checkBox2.setEnabled(false);
                this.checkBox3.setChecked(false);
                this.checkBox3.setEnabled(false);
                this.checkBox4.setChecked(false);
                this.checkBox4.setEnabled(true);
                this.checkBox5.setChecked(true);
                this.checkBox5.setEnabled(true);
                return;
            case 1:
                this.checkBox1.setChecked(false);
                this.checkBox1.setEnabled(false);
                this.checkBox2.setChecked(false);
                this.checkBox2.setEnabled(false);
                this.checkBox3.setChecked(false);
                this.checkBox3.setEnabled(false);
                this.checkBox4.setChecked(false);
                this.checkBox4.setEnabled(false);
                this.checkBox5.setChecked(true);
                // At 1 every box is disabled, box 5 included, yet box 5 stays checked, so the
                // choice is fixed at that single box.
                this.checkBox5.setEnabled(false);
                return;
            // Values outside 1 to 5 leave every box's checked and enabled state as it was.
            default:
                return;
        }
    }
}
