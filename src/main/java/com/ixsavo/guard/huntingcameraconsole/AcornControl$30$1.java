/*
 * Sends the off setting from the off dialog. It records "off" as the SMS control value and shows
 * it, closes the dialog, and then sends a fixed command by SMS to the phone number through the
 * outer activity.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class AcornControl$30$1 implements View.OnClickListener
{
   private AcornControl$30 parent;
   
   AcornControl$30$1(AcornControl$30 parentListener) {
      this.parent = parentListener;
   }
   
   @Override
   public final void onClick(View view)
   {
      this.parent.outer.command = "ltl19*25#aa";
      this.parent.outer.smsControlView.setText(R.string.off);
      this.parent.outer.smsControlValue = "off";
      this.parent.outer.smsOffDialog.dismiss();
      // Clear the sent and delivered marks left from an earlier command.
      this.parent.outer.findViewById(R.id.SMScontrolSent).setVisibility(View.INVISIBLE);
      this.parent.outer.findViewById(R.id.SMScontrolDeliv).setVisibility(View.INVISIBLE);
      if (!this.parent.outer.receiverRegistered) {
         this.parent.outer.registerSmsStatusReceiver();
      }
      this.parent.outer.findViewById(R.id.SMScontrolPB).setVisibility(View.VISIBLE);
      this.parent.outer.sendSmsCommand(this.parent.outer.phoneNumber, this.parent.outer.command, "SMScontrol", this.parent.outer.smsControlValue);
   }
}
