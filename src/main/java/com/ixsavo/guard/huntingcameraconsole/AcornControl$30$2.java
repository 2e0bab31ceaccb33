/*
 * Cancel button of the off dialog: it only dismisses the dialog and leaves the value and command
 * untouched.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class AcornControl$30$2 implements View.OnClickListener
{
   private AcornControl$30 parent;
   
   AcornControl$30$2(AcornControl$30 parentListener) {
      this.parent = parentListener;
   }
   
   @Override
   public final void onClick(View view)
   {
      this.parent.outer.smsOffDialog.dismiss();
   }
}
