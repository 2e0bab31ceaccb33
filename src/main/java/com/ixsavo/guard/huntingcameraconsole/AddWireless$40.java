package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$40 implements DialogInterface.OnCancelListener {

	private AddWireless wireless;
	
	AddWireless$40(final AddWireless arg) {
		
		super();
		wireless = arg;
		
	}
	
	/**
	 * Cancelling resets the keep-files switch, so it does not stay on with no choice made.
	 */
	public final void onCancel(DialogInterface arg0) {
		
		wireless.keepFilesSwitch.setChecked(false);	
		
	}
	
}
