/*
 * Cancel listener that turns keepFilesSwitch off whenever its dialog is cancelled. It has the same
 * effect on the switch as the AddWireless$39 button.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$40 implements DialogInterface.OnCancelListener {

	private AddWireless wireless;
	
	AddWireless$40(final AddWireless wireless) {
		
		super();
		this.wireless = wireless;
		
	}
	
	public final void onCancel(DialogInterface dialog) {
		
		wireless.keepFilesSwitch.setChecked(false);	
		
	}
	
}
