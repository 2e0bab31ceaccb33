/*
 * Cancel button of the off dialog: it only dismisses the dialog and leaves the value and command
 * untouched.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class Acorn4gControl$31$2 implements View.OnClickListener
{
   private Acorn4gControl$31 parent;
   
   Acorn4gControl$31$2(Acorn4gControl$31 parentListener) {
      this.parent = parentListener;
   }
   
   @Override
   public final void onClick(View view)
   {
      this.parent.outer.smsOffDialog.dismiss();
   }
}
