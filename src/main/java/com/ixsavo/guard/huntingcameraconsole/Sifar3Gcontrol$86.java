/*
 * Handles the negative button used for all other package names. It opens HelpDialog and then
 * broadcasts "sms_notsent", so listeners record that this warning ended without sending a message.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class Sifar3Gcontrol$86 implements DialogInterface.OnClickListener {
   private Sifar3Gcontrol activity;

   Sifar3Gcontrol$86(Sifar3Gcontrol activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.startActivity(new Intent(this.activity, HelpDialog.class));
      LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("sms_notsent"));
   }
}
