/*
 * Button handler that closes the given dialog and then asks the activity to refresh its SMS status
 * views through updateSmsStatusViews.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;

final class Sifar3Gcontrol$90 implements View.OnClickListener {
   private Sifar3Gcontrol activity;
   private Dialog dialog;
   Sifar3Gcontrol$90(Sifar3Gcontrol activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      this.activity.updateSmsStatusViews();
   }
}
