/*
 * Handles the confirm button of the SMS interval dialog. A checked switch sends a command built
 * from the picker value at once. An unchecked switch routes the choice through the off dialog,
 * whose buttons are set to the two nested listeners before it is shown. The interval dialog is
 * closed in both cases.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.Button;

import com.remoteguard.huntingcameraconsole.R;

final class AcornControl$30
   implements View.OnClickListener
{
   final AcornControl outer;
   
   AcornControl$30(AcornControl control) {
      this.outer = control;
   }
   
   @Override
   public final void onClick(View view)
   {
      if (this.outer.smsIntervalSwitch.isChecked())
      {
         this.outer.smsControlValue = String.valueOf(this.outer.smsIntervalPicker.getValue());
         this.outer.smsControlView.setText(this.outer.smsControlValue);
         // For example, a picker value of 30 gives "ltl19*30#aa".
         this.outer.command = ("ltl19*" + this.outer.smsControlValue + "#aa");
         this.outer.findViewById(R.id.SMScontrolSent).setVisibility(View.INVISIBLE);
         this.outer.findViewById(R.id.SMScontrolDeliv).setVisibility(View.INVISIBLE);
         if (!this.outer.receiverRegistered) {
            this.outer.registerSmsStatusReceiver();
         }
         this.outer.findViewById(R.id.SMScontrolPB).setVisibility(View.VISIBLE);
         this.outer.sendSmsCommand(this.outer.phoneNumber, this.outer.command, "SMScontrol", this.outer.smsControlValue);
      }
      else
      {
         // The listeners are set again on each click, replacing any set earlier.
         Button sendButton = this.outer.smsOffDialog.findViewById(R.id.btnSendMode);
         sendButton.setText(R.string.sendsms);
         Button cancelButton = this.outer.smsOffDialog.findViewById(R.id.btnModeCancel);
         sendButton.setOnClickListener(new AcornControl$30$1(this));
         cancelButton.setOnClickListener(new AcornControl$30$2(this));
         this.outer.smsOffDialog.show();
      }
      this.outer.smsIntervalDialog.dismiss();
   }
}
