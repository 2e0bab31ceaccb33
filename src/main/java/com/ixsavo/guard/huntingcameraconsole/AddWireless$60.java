/*
 * Click handler for the name step: stores the text of the captured EditText as cameraName, falling
 * back to cameraTitle only when that text is empty (spaces are kept). It then closes nameDialog
 * and continues with showMailSetup.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

final class AddWireless$60 implements OnClickListener {
    private EditText input;
    private AddWireless owner;

    AddWireless$60(AddWireless addWireless, EditText editText) {
        this.owner = addWireless;
        this.input = editText;
    }

    @Override
    public final void onClick(View view) {
        this.owner.cameraName = this.input.getText().toString();
        if (this.owner.cameraName.isEmpty()) {
            AddWireless addWireless = this.owner;
            addWireless.cameraName = addWireless.cameraTitle;
        }
        this.owner.nameDialog.dismiss();
        this.owner.showMailSetup();
    }
}
