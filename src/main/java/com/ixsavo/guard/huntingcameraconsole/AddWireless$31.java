/*
 * Dialog button handler that only turns smtpSwitch off, so choosing this button leaves the switch
 * unchecked.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$31 implements DialogInterface.OnClickListener {
	
	private AddWireless wireless;
	
	AddWireless$31(final AddWireless wireless) {
		
		super();
		this.wireless = wireless;
		
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
		wireless.smtpSwitch.setChecked(false);	
		
	}
	
}
