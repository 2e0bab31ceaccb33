package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$20$5$1$1 implements DialogInterface.OnClickListener {
	
	private AddWireless$20$5$1 outerListener;
	
	AddWireless$20$5$1$1(AddWireless$20$5$1 arg) {
	    super();
	    outerListener = arg;
	}
	/**
	 * Positive button of the unlock warning; opens the subscription dialog on the owning
	 * AddWireless.
	 */
	public final void onClick(DialogInterface arg0, int arg1) {
		outerListener.outer.outer.wireless.showSubscriptionDialog();
	}
	
}
