/*
 * Button handler that backs out of memoryDialog. It closes the dialog and turns keepFilesSwitch
 * off, leaving keepFilesNumber unchanged.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class AddWireless$39 implements View.OnClickListener {
	
	private AddWireless wireless;
	
	AddWireless$39(final AddWireless wireless) {
		
		super();
		this.wireless = wireless;
		
	}
	
	public final void onClick(View view) {
		
		wireless.memoryDialog.dismiss();
		wireless.keepFilesSwitch.setChecked(false);
		
	}
	
}
