/*
 * Positive-button handler of a dialog whose view contains edSmtpFrom. It stores the typed sender
 * address in smtpFromMail, then shows the recipient and sender labels in mailDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$30 implements DialogInterface.OnClickListener {
	private AddWireless wireless;
	private View view;
	
	AddWireless$30(final AddWireless wireless, final View view) {
		super();
		this.wireless = wireless;
		this.view = view;
	}
	public final void onClick(DialogInterface dialogInterface, int whichButton) {
		wireless.smtpFromMail = ((EditText)(view.findViewById(R.id.edSmtpFrom))).getText().toString();
		((TextView)(wireless.mailDialog.findViewById(R.id.txtemailto))).setVisibility(View.VISIBLE);
		((TextView)(wireless.mailDialog.findViewById(R.id.txtemailto))).setText(wireless.smtpToMail);
		TextView txtEmailFrom = wireless.mailDialog.findViewById(R.id.txtemailfrom);
		txtEmailFrom.setVisibility(View.VISIBLE);
		// An empty sender is shown as the anymail text rather than a blank label, while
		// smtpFromMail itself stays empty.
		if(wireless.smtpFromMail==null || wireless.smtpFromMail.isEmpty()) txtEmailFrom.setText(R.string.anymail);
		else txtEmailFrom.setText(wireless.smtpFromMail);
	}
}
