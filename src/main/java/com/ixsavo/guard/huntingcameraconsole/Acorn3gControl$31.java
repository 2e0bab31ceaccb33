/*
 * Handles the confirm button of the SMS interval dialog. With the switch on, it takes the picker
 * value as the interval, builds the command from it and sends it. With the switch off, it wires
 * the off dialog's buttons to the two nested listeners and shows that dialog, which leaves the
 * sending to them. In both cases it then stores the current interval for this phone in the
 * database and closes the interval dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.Button;

import com.remoteguard.huntingcameraconsole.R;

final class Acorn3gControl$31 implements View.OnClickListener {
    final Acorn3gControl outer;
    Acorn3gControl$31(Acorn3gControl control) {
        this.outer = control;
    }

    @Override
    public final void onClick(View view) {
        if (this.outer.smsIntervalSwitch.isChecked()) {
            this.outer.smsInterval = String.valueOf(outer.smsIntervalPicker.getValue());
            this.outer.smsIntervalText.setText(this.outer.smsInterval);
            // For example, a picker value of 10 gives "ltl21*10#aa".
            this.outer.command = ("ltl21*" + this.outer.smsInterval + "#aa");
            // Hide the sent and delivered marks so no result from an earlier command shows while
            // this one is pending.
            this.outer.findViewById(R.id.SMScontrolSent).setVisibility(View.INVISIBLE);
            this.outer.findViewById(R.id.SMScontrolDeliv).setVisibility(View.INVISIBLE);
            if (!this.outer.receiverRegistered) {
                this.outer.registerSmsReceiver();
            }
            this.outer.findViewById(R.id.SMScontrolPB).setVisibility(View.VISIBLE);
            this.outer.sendCommand(this.outer.phone, this.outer.command, "SMScontrol", this.outer.smsInterval);
        } else {
            Button sendButton = this.outer.smsOffDialog.findViewById(R.id.btnSendMode);
            sendButton.setText(R.string.sendsms);
            Button cancelButton = this.outer.smsOffDialog.findViewById(R.id.btnModeCancel);
            sendButton.setOnClickListener(new Acorn3gControl$31$1(this));
            cancelButton.setOnClickListener(new Acorn3gControl$31$2(this));
            // show returns at once, so the database write below runs before either off dialog
            // button is pressed.
            this.outer.smsOffDialog.show();
        }
        this.outer.database = this.outer.dbHelper.getWritableDatabase();
        String[] whereArgs = new String[1];
        whereArgs[0] = this.outer.phone;
        this.outer.contentValues.put("SMScontrol", this.outer.smsInterval);
        this.outer.database.update("acorn3g", this.outer.contentValues, "pphone=?", whereArgs);
        this.outer.database.close();
        this.outer.smsIntervalDialog.dismiss();
    }
}
