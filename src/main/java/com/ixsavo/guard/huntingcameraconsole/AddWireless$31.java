package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$31 implements DialogInterface.OnClickListener {
	
	private AddWireless wireless;
	
	AddWireless$31(final AddWireless arg) {
		
		super();
		wireless = arg;
		
	}
	
	/**
	 * This button turns the switch off without clearing any mail fields.
	 */
	public final void onClick(DialogInterface arg0, int arg1) {
		
		wireless.smtpSwitch.setChecked(false);	
		
	}
	
}
