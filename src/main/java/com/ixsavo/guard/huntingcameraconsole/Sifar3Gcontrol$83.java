/*
 * Mirrors the warning dialog's checkbox into the default shared preference "smsdontshowagain",
 * storing true when checked and false when unchecked. $88 reads this flag to decide whether to
 * skip its warning dialog and open the SMS app directly.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class Sifar3Gcontrol$83 implements CompoundButton.OnCheckedChangeListener {
   private Sifar3Gcontrol activity;

   Sifar3Gcontrol$83(Sifar3Gcontrol activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(isChecked) {
         PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("smsdontshowagain", true).apply();
      } else {
         PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("smsdontshowagain", false).apply();
      }
   }
}
