/*
 * Cancel listener that turns smtpSwitch off whenever its dialog is cancelled, for example by the
 * back key.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$32 implements DialogInterface.OnCancelListener {
	
	private AddWireless wireless;
	
	AddWireless$32(final AddWireless wireless) {
		
		super();
		this.wireless = wireless;
		
	}
	
	public final void onCancel(DialogInterface dialog) {
		
		wireless.smtpSwitch.setChecked(false);	
	
	}

}
