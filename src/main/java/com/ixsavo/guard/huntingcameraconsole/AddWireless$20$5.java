/*
 * Reacts to checkBox27 in the recipient dialog by showing or hiding the IMAP rows rl4 and rl5.
 * When the box is checked, it takes the address currently typed into etSmtpTo, stores it in
 * smtpToMail, derives imapServer from it and writes that into the server field. If the notpaid
 * preference is true, which is its default, and allowIMAPparams is false, both IMAP fields become
 * read-only and the rows get unlock-alert click listeners.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$20$5 implements CompoundButton.OnCheckedChangeListener {

	final AddWireless$20 outer;
	private View dialogView;
	
	AddWireless$20$5(AddWireless$20 outer, View dialogView) {
	
		super();
		this.outer = outer;
		this.dialogView = dialogView;
		
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		
		if (isChecked) {		
				
			outer.wireless.smtpToMail = ((EditText)(dialogView.findViewById(R.id.etSmtpTo))).getText().toString();		
			if(outer.wireless.smtpToMail.contains("@yandex.ru")) outer.wireless.imapServer = "imap.yandex.ru";
			else if(outer.wireless.smtpToMail.contains("@yandex.com")) outer.wireless.imapServer = "imap.yandex.com";
			else if(outer.wireless.smtpToMail.contains("@outlook.")) outer.wireless.imapServer = "outlook.office365.com";
			else outer.wireless.imapServer = "imap." + outer.wireless.smtpToMail.substring(outer.wireless.smtpToMail.indexOf("@") + 1); //just first heuristic algorithm
			((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setText(outer.wireless.imapServer);
			dialogView.findViewById(R.id.rl4).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.rl5).setVisibility(View.VISIBLE);
			// Clearing focusability, clickability, the key listener and the movement method stops
			// editing while the fields stay visible. The enclosing rows then receive the
			// unlock-alert listeners.
			if (outer.wireless.preferences.getBoolean("notpaid", true) && !outer.wireless.preferences.getBoolean("allowIMAPparams", false)) {
				dialogView.findViewById(R.id.edtxtimapServer).setFocusable(false);
				dialogView.findViewById(R.id.edtxtimapServer).setClickable(false);
				((EditText)dialogView.findViewById(R.id.edtxtimapServer)).setKeyListener(null);
				((EditText)dialogView.findViewById(R.id.edtxtimapServer)).setMovementMethod(null);
				dialogView.findViewById(R.id.edtxtimapPort).setFocusable(false);
				dialogView.findViewById(R.id.edtxtimapPort).setClickable(false);
				((EditText)dialogView.findViewById(R.id.edtxtimapPort)).setKeyListener(null);
				((EditText)dialogView.findViewById(R.id.edtxtimapPort)).setMovementMethod(null);
				dialogView.findViewById(R.id.rl5).setOnClickListener(new AddWireless$20$5$1(this));
				dialogView.findViewById(R.id.rl4).setOnClickListener(new AddWireless$20$5$2(this));
			}
			
		}
		
		else {
			
			// Unchecking only hides the rows. The derived imapServer and any read-only state
			// applied earlier are left as they are.
			dialogView.findViewById(R.id.rl4).setVisibility(View.GONE);
			dialogView.findViewById(R.id.rl5).setVisibility(View.GONE);
			
		}
		
	}
			
}
