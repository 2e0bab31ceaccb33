/*
 * Button handler that cancels smtpToDialog. Cancel, unlike dismiss, also runs any cancel listener
 * set on that dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class AddWireless$22 implements View.OnClickListener {
	
	private AddWireless wireless;
	
	AddWireless$22(final AddWireless wireless) {
	    super();
	    this.wireless = wireless;
	}
	public final void onClick(View v) {
		wireless.smtpToDialog.cancel();
	}
	
}
