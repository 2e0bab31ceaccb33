/*
 * When a dialog is cancelled, hides the activity's SMS status panel and its progress bar, then
 * calls updateSmsStatusViews to refresh the remaining status views.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

import android.view.View;
import com.remoteguard.huntingcameraconsole.R;

final class Sifar3Gcontrol$92 implements DialogInterface.OnCancelListener {
   private Sifar3Gcontrol activity;

   Sifar3Gcontrol$92(Sifar3Gcontrol activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
      this.activity.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
      this.activity.updateSmsStatusViews();
   }
}
