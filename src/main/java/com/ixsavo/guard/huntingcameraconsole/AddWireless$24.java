/*
 * Cancel listener that turns smtpSwitch off and clears smtpToMail, so a cancelled dialog leaves
 * both reset.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$24 implements DialogInterface.OnCancelListener {
	
	private AddWireless wireless;
	
	AddWireless$24(final AddWireless wireless) {
		super();
		this.wireless = wireless;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		wireless.smtpSwitch.setChecked(false);
		wireless.smtpToMail = "";		
	}
	
}
