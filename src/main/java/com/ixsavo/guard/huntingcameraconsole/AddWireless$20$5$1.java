/*
 * Handles a tap on the rl5 row while the IMAP fields are locked by AddWireless$20$5, and answers
 * it with a warning alert that shows the unlock message.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$20$5$1 implements View.OnClickListener {
	
	final AddWireless$20$5 outer;
	
	AddWireless$20$5$1(AddWireless$20$5 outer) {
		super();
		this.outer = outer;
	}
	public final void onClick(View view) {
		AlertDialog.Builder unlockAlertBuilder = new AlertDialog.Builder(outer.outer.wireless.getActivity());
		unlockAlertBuilder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
		// Only a package name containing remoteguard gets an unlock button, which leads to the
		// subscription dialog, plus a cancel button. Any other package gets a single OK button
		// that just closes the alert.
		if (outer.outer.wireless.getActivity().getPackageName().contains("remoteguard"))
			unlockAlertBuilder.setPositiveButton(R.string.unlock, new AddWireless$20$5$1$1(this)).setNegativeButton(R.string.cancel, null);
		else unlockAlertBuilder.setPositiveButton(R.string.Ok, null);
		AlertDialog unlockAlert = unlockAlertBuilder.create();
		unlockAlert.show();
	}
	
}
