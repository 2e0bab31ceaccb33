/*
 * Cancel listener for the SMS warning dialog built in $88. Cancelling the dialog instead of
 * pressing a button broadcasts "sms_notsent" locally, so status listeners learn that no message
 * went out.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class Sifar3Gcontrol$87 implements DialogInterface.OnCancelListener {
   private Sifar3Gcontrol activity;

   Sifar3Gcontrol$87(Sifar3Gcontrol activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("sms_notsent"));
   }
}
