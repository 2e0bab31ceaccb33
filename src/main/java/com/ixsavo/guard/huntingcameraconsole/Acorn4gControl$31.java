/*
 * Handles the confirm button of the SMS control dialog. With the switch on, it sends a command
 * built from the picker value. With the switch off, it hooks the off dialog's send and cancel
 * buttons to the nested listeners and shows that dialog. In both cases it then writes smsControl
 * into this phone's row of the acorn4g table and closes the control dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.Button;

import com.remoteguard.huntingcameraconsole.R;

final class Acorn4gControl$31
   implements View.OnClickListener
{
   final Acorn4gControl outer;
   
   Acorn4gControl$31(Acorn4gControl control) {
      this.outer = control;
   }
   
   @Override
   public final void onClick(View view)
   {
      if (this.outer.smsControlSwitch.isChecked())
      {
         this.outer.smsControl = String.valueOf(this.outer.smsControlPicker.getValue());
         this.outer.smsControlText.setText(this.outer.smsControl);
         // For example, a picker value of 5 gives "ltl21*5#aa".
         this.outer.command = ("ltl21*" + this.outer.smsControl + "#aa");
         this.outer.findViewById(R.id.SMScontrolSent).setVisibility(View.INVISIBLE);
         this.outer.findViewById(R.id.SMScontrolDeliv).setVisibility(View.INVISIBLE);
         if (!this.outer.receiverRegistered) {
            this.outer.registerSmsReceiver();
         }
         this.outer.findViewById(R.id.SMScontrolPB).setVisibility(View.VISIBLE);
         this.outer.sendCommand(this.outer.phone, this.outer.command, "SMScontrol", this.outer.smsControl);
      }
      else
      {
         Button sendButton = this.outer.smsOffDialog.findViewById(R.id.btnSendMode);
         sendButton.setText(R.string.sendsms);
         Button cancelButton = this.outer.smsOffDialog.findViewById(R.id.btnModeCancel);
         sendButton.setOnClickListener(new Acorn4gControl$31$1(this));
         cancelButton.setOnClickListener(new Acorn4gControl$31$2(this));
         // show does not block, so the database write below uses smsControl as it stood before
         // either off dialog button is pressed.
         this.outer.smsOffDialog.show();
      }
      this.outer.database = this.outer.dbHelper.getWritableDatabase();
      String[] whereArgs = new String[1];
      whereArgs[0] = this.outer.phone;
      // put replaces any earlier SMScontrol entry in the shared values object.
      this.outer.values.put("SMScontrol", this.outer.smsControl);
      this.outer.database.update("acorn4g", this.outer.values, "pphone=?", whereArgs);
      this.outer.database.close();
      this.outer.smsControlDialog.dismiss();
   }
}
