package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class AddWireless$39 implements View.OnClickListener {
	
	private AddWireless wireless;
	
	AddWireless$39(final AddWireless arg) {
		
		super();
		wireless = arg;
		
	}
	
	public final void onClick(View arg0) {
		
		// Closing the picker without a choice also turns the keep-files switch off.
		wireless.memoryDialog.dismiss();
		wireless.keepFilesSwitch.setChecked(false);
		
	}
	
}
