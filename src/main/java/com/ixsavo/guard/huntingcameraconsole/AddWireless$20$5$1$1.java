/*
 * Positive-button handler of the unlock alert built by AddWireless$20$5$1. It follows three outer
 * links back to the AddWireless instance and opens its subscription dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class AddWireless$20$5$1$1 implements DialogInterface.OnClickListener {
	
	private AddWireless$20$5$1 outerListener;
	
	AddWireless$20$5$1$1(AddWireless$20$5$1 outerListener) {
	    super();
	    this.outerListener = outerListener;
	}
	public final void onClick(DialogInterface dialog, int which) {
		outerListener.outer.outer.wireless.showSubscriptionDialog();
	}
	
}
