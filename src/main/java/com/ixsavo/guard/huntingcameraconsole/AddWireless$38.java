/*
 * Confirms the keep-files count chosen in a NumberPicker. It closes memoryDialog and
 * keepNumberDialog, then opens the next setup step.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.NumberPicker;

final class AddWireless$38 implements View.OnClickListener {
	
	private AddWireless wireless;
	private String items[];
	private NumberPicker picker;
	
	AddWireless$38(final AddWireless wireless, final String[] n, final NumberPicker numPicker) {
		
		super();		
		this.wireless = wireless;
		items = n;
		picker = numPicker;
		
	}	
	
	public final void onClick(View view) {
		
		// The picker's value indexes items directly, so the picker's range must stay within the
		// array. For example, a value of 2 stores items[2].
		wireless.keepFilesNumber = items[picker.getValue()];
		wireless.memoryDialog.dismiss();
		wireless.keepNumberDialog.dismiss();			
		// Any camera type other than "phototrap" goes to the Drive step.
		if (wireless.cameraType.equals("phototrap")) AddWireless.showCloudDialog(wireless);
		else AddWireless.showKeepFilesDialog(wireless);
		
	}
	
}
