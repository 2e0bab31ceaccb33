/*
 * Handles a tap on the rl4 row while the IMAP fields are locked. It shows the same warning alert
 * as the rl5 handler AddWireless$20$5$1.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$20$5$2 implements View.OnClickListener {
	
	final AddWireless$20$5 outer;
	
	AddWireless$20$5$2(AddWireless$20$5 outer) {
		super();
		this.outer = outer;
	}
	public final void onClick(View view) {
		AlertDialog.Builder unlockAlertBuilder = new AlertDialog.Builder(outer.outer.wireless.getActivity());
		unlockAlertBuilder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
		// A package name containing remoteguard gets an unlock button wired to
		// AddWireless$20$5$2$1 and a cancel button. Every other package gets only an OK button.
		if (outer.outer.wireless.getActivity().getPackageName().contains("remoteguard"))
			unlockAlertBuilder.setPositiveButton(R.string.unlock, new AddWireless$20$5$2$1(this)).setNegativeButton(R.string.cancel, null);
		else unlockAlertBuilder.setPositiveButton(R.string.Ok, null);
		AlertDialog unlockAlert = unlockAlertBuilder.create();
		unlockAlert.show();
	}
	
}
