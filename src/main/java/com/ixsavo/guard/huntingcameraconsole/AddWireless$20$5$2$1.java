/*
 * Positive-button handler of the unlock alert from AddWireless$20$5$2, the rl4 tap handler. It
 * follows the outer links to AddWireless and opens the subscription dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

	final class AddWireless$20$5$2$1 implements android.content.DialogInterface.OnClickListener {
		
		private AddWireless$20$5$2 outerListener;
		
		AddWireless$20$5$2$1(AddWireless$20$5$2 outerListener) {
		    super();
		    this.outerListener = outerListener;
		}
		public final void onClick(DialogInterface dialog, int which) {
			outerListener.outer.outer.wireless.showSubscriptionDialog();			
		}
		
	}
