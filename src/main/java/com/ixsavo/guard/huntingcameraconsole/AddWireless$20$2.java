/*
 * Opens a provider-picker dialog when the create-account button of the recipient dialog is
 * clicked. Touching outside the picker does not close it. Each provider radio button gets its own
 * listener (AddWireless$20$2$1, $2 or $3), and each listener is given this object and the new
 * dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

import java.util.Locale;

final class AddWireless$20$2 implements View.OnClickListener {
	
	/**
	 * The click handler that created this object; its wireless field supplies the Activity used to
	 * build and inflate the dialog.
	 */
	final AddWireless$20 outer;
	
	AddWireless$20$2(AddWireless$20 outer) {
		super();
		this.outer = outer;
	}
	public final void onClick(View v) {
		Dialog createMailDialog = new Dialog(outer.wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
		createMailDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(outer.wireless.getActivity());
		View createDialogView = inflater.inflate(R.layout.createmail, null);
		createMailDialog.setTitle(R.string.providerstitle);
		createMailDialog.setContentView(createDialogView);
		// The rbyandex option is made visible only when the default language is ru, be or uk. In
		// any other locale it keeps whatever visibility the createmail layout gives it.
		if(Locale.getDefault().getLanguage().equals("ru") || Locale.getDefault().getLanguage().equals("be") || Locale.getDefault().getLanguage().equals("uk")) {
			createDialogView.findViewById(R.id.rbyandex).setVisibility(View.VISIBLE);
		}
		((RadioButton)createDialogView.findViewById(R.id.rbgmail)).setOnCheckedChangeListener(new AddWireless$20$2$1(this, createMailDialog));
		((RadioButton)createDialogView.findViewById(R.id.rboutlook)).setOnCheckedChangeListener(new AddWireless$20$2$2(this, createMailDialog));
		((RadioButton)createDialogView.findViewById(R.id.rbyandex)).setOnCheckedChangeListener(new AddWireless$20$2$3(this, createMailDialog));
		createMailDialog.show();
	}
	
}
