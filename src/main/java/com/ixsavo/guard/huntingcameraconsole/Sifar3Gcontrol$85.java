/*
 * Handles the negative button used when the package name contains "remote.guard". It opens
 * PermissionDialog with the extra permission=sms so that SMS access can be granted from there.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class Sifar3Gcontrol$85 implements DialogInterface.OnClickListener {
   private Sifar3Gcontrol activity;

   Sifar3Gcontrol$85(Sifar3Gcontrol activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.startActivity((new Intent(this.activity, PermissionDialog.class)).putExtra("permission", "sms"));
   }
}
