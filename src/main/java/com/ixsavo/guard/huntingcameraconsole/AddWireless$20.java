/*
 * Builds the recipient-mailbox dialog for AddWireless and saves what the user enters. onClick
 * inflates emailtodialog into pendingDialog and fills the address, password and IMAP fields from
 * AddWireless state. It then attaches two text watchers, which keep the suggested IMAP host and
 * the Gmail app-password warning in step with typing, plus checkBox27 via AddWireless$20$5 and OK
 * and Cancel buttons. OK copies the fields back, writes them to the smtp table and the common
 * preferences, then either moves to the next setup step or turns smtpSwitch off.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

final class AddWireless$20 implements View.OnClickListener {

	/**
	 * The nested handlers (AddWireless$20$2, AddWireless$20$5 and their children) reach the
	 * AddWireless state through this field.
	 */
	final AddWireless wireless;
	
	AddWireless$20(final AddWireless wireless) {
		
		super();
		this.wireless = wireless;		
		
	}	

	public final void onClick(View v) {
		
		// The dialog is stored on AddWireless rather than kept local so that the OK and Cancel
		// handlers can dismiss it. Any earlier reference is overwritten.
		wireless.pendingDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
		LayoutInflater li = LayoutInflater.from(wireless.getActivity());
		View dialogView = li.inflate(R.layout.emailtodialog, null);
		wireless.pendingDialog.setContentView(dialogView);
		// The window is sized to its content and given a transparent background, so only the
		// layout's own drawing shows around the content.
		wireless.pendingDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		wireless.pendingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		wireless.progressView = dialogView.findViewById(R.id.txtview);
		dialogView.findViewById(R.id.btnGetAppPwd).setOnClickListener(new AddWireless$20$1(this));	
		// The create-account button is offered only when no recipient address is stored yet.
		if (wireless.smtpToMail.equals("")) {
			dialogView.findViewById(R.id.btnCreate).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.btnCreate).setOnClickListener(new AddWireless$20$2(this));					
		}			
		EditText smtpTo = (EditText)(dialogView.findViewById(R.id.etSmtpTo));
		EditText smtpToPwd = (EditText)(dialogView.findViewById(R.id.etSmtpToPwd));
		smtpTo.setText(wireless.smtpToMail);
		smtpToPwd.setText(wireless.smtpToPassword);
		
		// A Gmail address whose stored password is not exactly 16 characters long shows the
		// warning and the app-password button. For example, a 10-character password shows both.
		if (wireless.smtpToMail.contains("@gmail.com") && wireless.smtpToPassword.length() != 16) {
			dialogView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
		}					
		
		smtpTo.addTextChangedListener(new TextWatcher() {
		
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}		
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				String currentEmail = smtpTo.getText().toString();
				// This branch matches gmail.com anywhere in the text, while the warning needs
				// @gmail.com and is judged on the stored smtpToPassword, not the password field.
				// There is no yandex.com branch here, but such an address still gets
				// imap.yandex.com through the generic rule.
				if(currentEmail.contains("gmail.com")) { 
					((EditText)dialogView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
					if (currentEmail.contains("@gmail.com") && wireless.smtpToPassword.length() != 16) {
						dialogView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
						((TextView)dialogView.findViewById(R.id.txtwarning)).setText(R.string.replacegmailpwd2);
						dialogView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
					}												
				}
				else if(currentEmail.contains("@yandex.ru")) ((EditText)dialogView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
				else if(currentEmail.contains("@outlook.")) ((EditText)dialogView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
				else {
					((EditText)dialogView.findViewById(R.id.edtxtimapServer)).setText("imap." + currentEmail.substring(currentEmail.indexOf("@") + 1));
					// Only the generic branch hides the warning and the button. The yandex.ru and
					// outlook branches leave them as they were.
					dialogView.findViewById(R.id.txtwarning).setVisibility(View.GONE);
					dialogView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
				}
			}
			
		});
		
		smtpToPwd.addTextChangedListener(new TextWatcher() {
		
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}		
		    public void onTextChanged(CharSequence s, int start, int before, int count) {}
			// Repeats the 16-character check on the live password each time it changes, but only
			// for @gmail.com addresses. For other addresses the warning keeps whatever state the
			// address watcher left.
			public void afterTextChanged(Editable s) {
				String currentEmail = smtpTo.getText().toString();
				String currentPwd = smtpToPwd.getText().toString();
				if (currentEmail.contains("@gmail.com")) { 
					if (currentPwd.length() != 16) {
						dialogView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
						((TextView)dialogView.findViewById(R.id.txtwarning)).setText(R.string.replacegmailpwd2);
						dialogView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
					}
					else  {
						dialogView.findViewById(R.id.txtwarning).setVisibility(View.GONE);
						dialogView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);	
					}		
				}			
			}
			
		});		
		
		if(wireless.smtpToMail.contains("@yandex.ru")) wireless.imapServer = "imap.yandex.ru";
		else if(wireless.smtpToMail.contains("@yandex.com")) wireless.imapServer = "imap.yandex.com";
		else if(wireless.smtpToMail.contains("@outlook.")) wireless.imapServer = "outlook.office365.com";
		else wireless.imapServer = "imap." + wireless.smtpToMail.substring(wireless.smtpToMail.indexOf("@") + 1); //just first heuristic algorithm
		((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setText(wireless.imapServer);
		((EditText)(dialogView.findViewById(R.id.edtxtimapPort))).setText(wireless.imapPort);
		// Locked mode applies because notpaid defaults to true: both IMAP fields are disabled
		// unless allowIMAPparams is set or notpaid is stored as false. In locked mode a known
		// provider's host replaces the text shown, but imapServer itself is not changed here.
		if (wireless.preferences.getBoolean("notpaid", true) && !wireless.preferences.getBoolean("allowIMAPparams", false)) {
			((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setEnabled(false);
			((EditText)(dialogView.findViewById(R.id.edtxtimapPort))).setEnabled(false);
			if (wireless.smtpToMail.contains("@gmail.com"))	((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setText("imap.gmail.com");
			else if (wireless.smtpToMail.contains("@yandex.ru")) ((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setText("imap.yandex.ru");
			else if (wireless.smtpToMail.contains("@outlook.")) ((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setText("outlook.office365.com");
		}
		else {
			((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).setEnabled(true);
			((EditText)(dialogView.findViewById(R.id.edtxtimapPort))).setEnabled(true);
		}
		((CheckBox)(dialogView.findViewById(R.id.checkBox27))).setOnCheckedChangeListener(new AddWireless$20$5(this, dialogView));
		
		dialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) { 
				if (((EditText)(dialogView.findViewById(R.id.etSmtpTo))).getText().toString().equals(wireless.smtpToMail)) {
					((EditText)(dialogView.findViewById(R.id.etSmtpToPwd))).getText().toString().equals(wireless.smtpToPassword);
				}
				// The address and password are copied back first because the host choice below
				// depends on the new address.
				wireless.smtpToMail = ((EditText)(dialogView.findViewById(R.id.etSmtpTo))).getText().toString();
				wireless.smtpToPassword = ((EditText)(dialogView.findViewById(R.id.etSmtpToPwd))).getText().toString();
				// Known providers override whatever is in the server field. For any other address
				// the field's text is used, and the imap.-plus-domain guess applies only when that
				// text is empty.
				if(wireless.smtpToMail.contains("@yandex.ru")) wireless.imapServer = "imap.yandex.ru";
				else if(wireless.smtpToMail.contains("@yandex.com")) wireless.imapServer = "imap.yandex.com";
				else if(wireless.smtpToMail.contains("@outlook.")) wireless.imapServer = "outlook.office365.com";
				else {
					wireless.imapServer = ((EditText)(dialogView.findViewById(R.id.edtxtimapServer))).getText().toString();
					if (wireless.imapServer.isEmpty()) wireless.imapServer = "imap." + wireless.smtpToMail.substring(wireless.smtpToMail.indexOf("@") + 1); //just first heuristic algorithm
				}
				wireless.imapPort = ((EditText)(dialogView.findViewById(R.id.edtxtimapPort))).getText().toString();
				// The database is closed again at the end of this handler.
				final SQLiteDatabase db = PhotogalleryView.databaseHelper.getWritableDatabase();
				final ContentValues cv = new ContentValues();
				cv.put("smtpToMail", wireless.smtpToMail);
				cv.put("smtpToPassword", wireless.smtpToPassword);
				cv.put("imapServer", wireless.imapServer);
				cv.put("imapPort", wireless.imapPort);
				// smtp is kept as a one-row table. If any row exists, update with no where clause
				// rewrites every row; otherwise a first row is inserted.
				Cursor c = db.query("smtp", null, null, null, null, null, null);
				if (c.moveToFirst()) {
					db.update("smtp", cv, null, null);
				}
				else {
					db.insert("smtp", null, cv);					
				}
				c.close();
				db.close();
				wireless.getActivity().getSharedPreferences("common", Activity.MODE_PRIVATE).edit().putString("smtpTo", wireless.smtpToMail).apply();
				// Both the address and the password must be non-empty to continue. If either is
				// empty, the switch is turned off and a toast is shown, but the values saved above
				// stay saved.
				if (!wireless.smtpToMail.isEmpty() && !wireless.smtpToPassword.isEmpty()) {
					// Notification channels exist only from API 26 (O) onward. Creating a channel
					// whose ID already exists does not add a duplicate, so repeating this on every
					// save is allowed.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
						NotificationManager notificationManager = wireless.getActivity().getSystemService(NotificationManager.class);
						NotificationChannel mChannel = new NotificationChannel("Email_listener", wireless.getString(R.string.connectionToEmail),  NotificationManager.IMPORTANCE_LOW);
						notificationManager.createNotificationChannel(mChannel);
						NotificationChannel messagesChannel = new NotificationChannel("Messages", wireless.getString(R.string.newmessage), NotificationManager.IMPORTANCE_DEFAULT);
						notificationManager.createNotificationChannel(mChannel);
						notificationManager.createNotificationChannel(messagesChannel);
						NotificationChannel channel = new NotificationChannel("ExpandNotif", wireless.getString(R.string.newmessage2), NotificationManager.IMPORTANCE_LOW);
						notificationManager.createNotificationChannel(channel);
					}
					// A non-"common" camera goes straight to the sender step. A "common" camera opened
					// with who=main goes to the storage chooser, and any other goes to the
					// keep-files dialog.
					if (!wireless.cameraType.equals("common")) {
						AddWireless.showSmtpFromDialog(wireless);
					}
					else if (wireless.getActivity().getIntent()!=null && wireless.getActivity().getIntent().getStringExtra("who") != null && wireless.getActivity().getIntent().getStringExtra("who").equals("main")) { 
						// The cast below requires the host activity to be ChooseCamera whenever
						// the who extra is main.
						wireless.fromMain = true;
						((ChooseCamera)wireless.getActivity()).showStorageChooser();
					}
					else wireless.showKeepNumberDialog();
				}
				else {
					wireless.smtpSwitch.setChecked(false);
					Toast.makeText(wireless.getActivity(), R.string.wrongrecemail, Toast.LENGTH_SHORT).show();
				}
				// Both this dialog and smtpToDialog are closed on either outcome.
				wireless.pendingDialog.dismiss();
				wireless.smtpToDialog.dismiss();
			}
			
		});
	
		dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			public final void onClick(View view) {
				// Cancel turns the switch off and clears only the in-memory address. The smtp row
				// and the smtpTo preference are left untouched.
				wireless.smtpSwitch.setChecked(false);
				wireless.smtpToMail = "";
				wireless.pendingDialog.dismiss();
			}
			
		});
		
		wireless.pendingDialog.show();
		
	}
	
}
