/*
 * Moves from smtpToDialog straight to the next setup step without editing the recipient. It uses
 * the same three-way choice as the OK button of AddWireless$20, then closes smtpToDialog. Unlike
 * that button, it saves nothing and creates no notification channels.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class AddWireless$21 implements View.OnClickListener {

	private AddWireless wireless;
	
	AddWireless$21(final AddWireless wireless) {
		
		super();
		
		this.wireless = wireless;
	}
	
	public final void onClick(View view) {
		
		if (!wireless.cameraType.equals("common")) {		
			AddWireless.showSmtpFromDialog(wireless);
		}
		else if (wireless.getActivity().getIntent()!=null && wireless.getActivity().getIntent().getStringExtra("who") != null && wireless.getActivity().getIntent().getStringExtra("who").equals("main")) {
			wireless.fromMain = true;	
			((ChooseCamera)wireless.getActivity()).showStorageChooser();
		}
		else wireless.showKeepNumberDialog();
		wireless.smtpToDialog.dismiss();
		
	}
	
}
