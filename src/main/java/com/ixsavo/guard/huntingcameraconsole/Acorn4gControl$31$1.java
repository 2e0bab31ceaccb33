/*
 * Confirms switching SMS control off from the off dialog. It stores "off" as the value and shows
 * it, sends a fixed command by SMS to the camera's phone, and closes the dialog. All state is
 * reached through the parent listener's outer activity.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Acorn4gControl$31$1 implements View.OnClickListener
{
   private Acorn4gControl$31 parent;
   
   Acorn4gControl$31$1(Acorn4gControl$31 parentListener) {
      this.parent = parentListener;
   }
   
   @Override
   public final void onClick(View view)
   {
      this.parent.outer.command = "ltl21*25#aa";
      this.parent.outer.smsControlText.setText(R.string.off);
      this.parent.outer.smsControl = "off";
      this.parent.outer.findViewById(R.id.SMScontrolSent).setVisibility(View.INVISIBLE);
      this.parent.outer.findViewById(R.id.SMScontrolDeliv).setVisibility(View.INVISIBLE);
      // Register the status receiver only once, before the command is sent.
      if (!this.parent.outer.receiverRegistered) {
         this.parent.outer.registerSmsReceiver();
      }
      this.parent.outer.findViewById(R.id.SMScontrolPB).setVisibility(View.VISIBLE);
      this.parent.outer.sendCommand(this.parent.outer.phone, this.parent.outer.command, "SMScontrol", this.parent.outer.smsControl);
      this.parent.outer.smsOffDialog.dismiss();
   }
}
