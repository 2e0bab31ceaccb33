/*
 * Shows a dialog-styled screen for editing the mailbox that IMAPListener watches. It loads the
 * address, password, IMAP server and port from the "smtp" table of PhotogalleryView.DatabaseHelper
 * into the four fields below, lets the user edit them in the main dialog or in a second form
 * opened from the gear icon, writes them back and restarts the service with an "action" extra. The
 * gear icon either offers a choice between Google sign-in and manual entry, or goes straight to
 * the manual form; the sign-in result arrives in onActivityResult, which fetches a read-only mail
 * token on a worker thread, stores it under "gmailtoken" and cold-restarts the service. An "alert"
 * boolean extra skips the main dialog, triggers the gear action at once and reports RESULT_OK or
 * RESULT_CANCELED to the caller. An "action" string extra of blocked, auth or imap changes what
 * the web-mail button does. While the notpaid and allowIMAPparams preferences lock the server and
 * port, taps on them lead to unlockDialogAction.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.remoteguard.huntingcameraconsole.R;

import java.io.IOException;

public class EmailLogin extends AppCompatActivity {
/**
 * Default shared preferences. They hold the lock flags, prices and product ids, and the Google
 * token.
 */
SharedPreferences prefs;
/**
 * Each use opens a database and closes it again right away; no connection is kept between
 * handlers.
 */
PhotogalleryView.DatabaseHelper databaseHelper;
/**
 * The main dialog. Its cancel and dismiss listeners finish the activity, so every path that
 * dismisses it ends the screen.
 */
Dialog dialog;
/**
 * A new manual-entry form is built on each gear action, so this always refers to the most recent
 * one.
 */
Dialog smtpDialog;
View txtView;
/**
 * These four values are shared by the main dialog, both gear forms and the web buttons. Handlers
 * overwrite them as the user edits, so later clicks see the latest values.
 */
String smtpToMail;
String smtpToPassword;
String imapServer;
String imapPort;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// The preferences must be read before any click handler runs, because the handlers check the lock
// flags through this field.
prefs = PreferenceManager.getDefaultSharedPreferences(this);
databaseHelper = new PhotogalleryView.DatabaseHelper(this);
dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
dialog.setContentView(R.layout.activity_email_login);
Window dialogWindow = dialog.getWindow();
// The window wraps its content, and its default background is replaced with a transparent one, so
// only the layout's own drawing shows.
dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
// Starting from "" keeps the contains and equals checks below free of null when the table has no
// row.
smtpToMail = "";
smtpToPassword = "";
imapServer = "";
imapPort = "";

SQLiteDatabase db = databaseHelper.getReadableDatabase();
// Only the first row is read here, whereas the gear forms loop over all rows and keep the last
// one; with a single row both give the same values.
Cursor c = db.query ("smtp", null, null, null, null, null, null);
if (c.moveToFirst()) {
smtpToMail = text(c, "smtpToMail");
smtpToPassword = text(c, "smtpToPassword");
imapServer = text(c, "imapServer");
imapPort = text(c, "imapPort");
}
c.close();
db.close();

TextView txt = dialog.findViewById(R.id.receivinggmail);
txt.setText(smtpToMail);

final EditText edtxtrecemail = dialog.findViewById(R.id.edtxtrecemail);
edtxtrecemail.setText(smtpToMail);
final EditText edtxtrecpwd = dialog.findViewById(R.id.edtxtrecpwd);
edtxtrecpwd.setText(smtpToPassword);
final EditText edtxtimapServer = dialog.findViewById(R.id.edtxtimapServer);
// A stored server wins. Otherwise a known domain fills in its server, and any other domain leaves
// the field blank, unlike the text watcher further down, which derives "imap." plus the domain.
if (imapServer.equals("")) {
if (smtpToMail.contains("@gmail.com")) {
edtxtimapServer.setText("imap.gmail.com");
} else if (smtpToMail.contains("@yandex.ru")) {
edtxtimapServer.setText("imap.yandex.ru");
} else if (smtpToMail.contains("@outlook.")) {
edtxtimapServer.setText("outlook.office365.com");
}
} else {
edtxtimapServer.setText(imapServer);
}
final EditText edtxtimapPort = dialog.findViewById(R.id.edtxtimapPort);
edtxtimapPort.setText(imapPort);

dialog.findViewById(R.id.imGear).setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
// The package name must contain one of two markers, and each marker is paired with its own
// preference. For example, a "remoteguard" package only shows the chooser when
// viaGoogleAccountLite is true; in every other case the else branch opens the manual form
// directly.
if ((getPackageName().contains("remoteguard") && prefs.getBoolean("viaGoogleAccountLite", false))||
(getPackageName().contains("remote.guard") && prefs.getBoolean("viaGoogleAccount", false))) {
final Dialog providerdialog = new Dialog(EmailLogin.this, R.style.DialogRoundedCornersWithTitle);
LayoutInflater inflater = LayoutInflater.from(EmailLogin.this);
View layout = inflater.inflate(R.layout.chooseprovider, null);
providerdialog.setContentView(layout);
Window dialogWindow = providerdialog.getWindow();
dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
layout.findViewById(R.id.imgmail).setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
// The helper is created on first use and kept in the field. Signing out and rebuilding the client
// come before the sign-in intent is started, and the result returns to onActivityResult under
// ACTIVITY_GOOGLE_SERVER_SIGNIN.
if (googleSignIn == null) googleSignIn = new GoogleDriveBackup(EmailLogin.this);
googleSignIn.signOutServer();
googleSignIn.initServerSignInClient();
startActivityForResult(googleSignIn.getServerSignInIntent(), ACTIVITY_GOOGLE_SERVER_SIGNIN);
providerdialog.dismiss();
}});
layout.findViewById(R.id.imemail).setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
SQLiteDatabase db = databaseHelper.getReadableDatabase();
Cursor c = db.query ("smtp", null, null, null, null, null, null);
// Every row is visited and each one overwrites the fields, so the last row's values end up in the
// form.
if (c.moveToFirst()) {
do {
smtpToMail = text(c, "smtpToMail");
smtpToPassword = text(c, "smtpToPassword");
imapServer = text(c, "imapServer");
imapPort = text(c, "imapPort");
} while (c.moveToNext());
}
c.close();
db.close();
smtpDialog = new Dialog(EmailLogin.this, R.style.DialogRoundedCornersWithTitle);
LayoutInflater inflater = LayoutInflater.from(EmailLogin.this);
final View smtpView = inflater.inflate(R.layout.emailtodialog, null);
smtpDialog.setContentView(smtpView);
Window dialogWindow = smtpDialog.getWindow();
dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
(txtView = smtpDialog.findViewById(R.id.txtview)).setVisibility(View.VISIBLE);
final EditText etSmtpTo = smtpView.findViewById(R.id.etSmtpTo);
etSmtpTo.setText(smtpToMail);
final EditText etSmtpToPwd = smtpView.findViewById(R.id.etSmtpToPwd);
etSmtpToPwd.setText(smtpToPassword);
// For a gmail.com address, any stored password whose length is not exactly 16 shows the warning
// and the app-password button from the start, before the user types anything.
if (smtpToMail.contains("@gmail.com")&&smtpToPassword.length()!=16) {
smtpView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
}
// Opens a small dialog with two buttons. Each button sends the browser to a Google account
// settings page.
smtpView.findViewById(R.id.btnGetAppPwd).setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
final Dialog getappwdDialog = new Dialog(EmailLogin.this);
LayoutInflater inflater = LayoutInflater.from(EmailLogin.this);
View layout = inflater.inflate(R.layout.getapppwd, null);
getappwdDialog.setContentView(layout);
((TextView)layout.findViewById(R.id.textView145)).setText(R.string.then3);
layout.findViewById(R.id.btn2stepver).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://myaccount.google.com/signinoptions/two-step-verification/enroll-welcome")));
}});
layout.findViewById(R.id.btnapppwd).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://security.google.com/settings/security/apppasswords")));
}});
getappwdDialog.show();
}
});
// Rewrites the server field on every keystroke in the address. This check matches "gmail.com"
// without the "@". For a value with "@" at index 4, substring(5) keeps the domain, giving "imap."
// plus the domain; with no "@", indexOf is -1 and substring(0) keeps the whole text.
etSmtpTo.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
@Override
public void afterTextChanged(Editable editable) {
String tmpTo = etSmtpTo.getText().toString();
if (tmpTo.contains("gmail.com")) {
((EditText)smtpView.findViewById(R.id.etSmtpToPwd)).setHint(R.string.gmailpwdhint);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
} else {
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
if (tmpTo.contains("@yandex.ru")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
} else if (tmpTo.contains("@outlook.")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
} else {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap." + tmpTo.substring(tmpTo.indexOf("@") + 1));
}
}
}});
// Only gmail.com addresses are checked here. The warning and the button hide once the password
// reaches exactly 16 characters and come back at any other length.
etSmtpToPwd.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
@Override
public void afterTextChanged(Editable editable) {
String tmpTo = etSmtpTo.getText().toString();
String tmpPwd = etSmtpToPwd.getText().toString();
if (tmpTo.contains("@gmail.com")) {
if (tmpPwd.length() != 16) {
smtpView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
} else {
smtpView.findViewById(R.id.txtwarning).setVisibility(View.GONE);
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
}
}
}});
// This prefill overwrites the server loaded from the table whenever the address matches one of the
// listed domains or no rule applies. Note that the fallback yields "imap." plus the domain even
// when a different server was saved.
if (smtpToMail.contains("@yandex.ru")) imapServer = "imap.yandex.ru";
else if (smtpToMail.contains("@yandex.com")) imapServer = "imap.yandex.com";
else if (smtpToMail.contains("@outlook.")) imapServer = "outlook.office365.com";
else imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText(imapServer);
((EditText)smtpView.findViewById(R.id.edtxtimapPort)).setText(imapPort);
// The fields are locked unless a preference says otherwise. A fresh install with neither key
// stored reads notpaid as true and allowIMAPparams as false, so it is locked.
if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowIMAPparams", false)) {
smtpView.findViewById(R.id.edtxtimapServer).setEnabled(false);
smtpView.findViewById(R.id.edtxtimapPort).setEnabled(false);
// While locked, the known domains override the derived server again. Here gmail.com is listed, but
// yandex.com is not.
if (smtpToMail.contains("@gmail.com")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
} else if (smtpToMail.contains("@yandex.ru")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
} else if (smtpToMail.contains("@outlook.")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
}
} else {
smtpView.findViewById(R.id.edtxtimapServer).setEnabled(true);
smtpView.findViewById(R.id.edtxtimapPort).setEnabled(true);
}
final CheckBox cbAdvanced = smtpView.findViewById(R.id.checkBox27);
// Checking the box re-derives the server from the address as it is typed now and reveals the two
// advanced rows. Unchecking only hides them.
cbAdvanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
if (b) {
smtpToMail = ((EditText)smtpView.findViewById(R.id.etSmtpTo)).getText().toString();
if (smtpToMail.contains("@yandex.ru")) imapServer = "imap.yandex.ru";
else if (smtpToMail.contains("@yandex.com")) imapServer = "imap.yandex.com";
else if (smtpToMail.contains("@outlook.")) imapServer = "outlook.office365.com";
else imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText(imapServer);
smtpView.findViewById(R.id.rl4).setVisibility(View.VISIBLE);
smtpView.findViewById(R.id.rl5).setVisibility(View.VISIBLE);
// When locked, the fields are made unfocusable and their key listeners are removed, so they cannot
// be edited. Taps on the surrounding rows then open the unlock prompt.
if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowIMAPparams", false)) {
smtpView.findViewById(R.id.edtxtimapServer).setFocusable(false);
smtpView.findViewById(R.id.edtxtimapServer).setClickable(false);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setKeyListener(null);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setMovementMethod(null);
smtpView.findViewById(R.id.edtxtimapPort).setFocusable(false);
smtpView.findViewById(R.id.edtxtimapPort).setClickable(false);
((EditText)smtpView.findViewById(R.id.edtxtimapPort)).setKeyListener(null);
((EditText)smtpView.findViewById(R.id.edtxtimapPort)).setMovementMethod(null);
smtpView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
// Only a package containing "remoteguard" gets an unlock button that calls unlockDialogAction.
// Other packages get a plain OK.
if (getPackageName().contains("remoteguard")) {
builder.setPositiveButton( R.string.unlock, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
unlockDialogAction();
}
}).setNegativeButton(R.string.cancel, null);
} else {
builder.setPositiveButton( R.string.Ok, null);
}
builder.create().show();
}
});
smtpView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
if (getPackageName().contains("remoteguard")) {
builder.setPositiveButton( R.string.unlock, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
unlockDialogAction();
}
}).setNegativeButton(R.string.cancel, null);
} else {
builder.setPositiveButton( R.string.Ok, null);
}
builder.create().show();
}
});
}
} else {
smtpView.findViewById(R.id.rl4).setVisibility(View.GONE);
smtpView.findViewById(R.id.rl5).setVisibility(View.GONE);
}
}
});
smtpView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
if (etSmtpTo.getText().toString().equals(smtpToMail)) {
etSmtpToPwd.getText().toString().equals(smtpToPassword);
};
smtpToMail = etSmtpTo.getText().toString();
smtpToPassword = etSmtpToPwd.getText().toString();
// Known domains ignore the server field. For any other domain the typed server is used, and
// "imap." plus the domain is used when that field is left empty.
if (smtpToMail.contains("@yandex.ru")) {
imapServer = "imap.yandex.ru";
} else if (smtpToMail.contains("@yandex.com")) {
imapServer = "imap.yandex.com";
} else if (smtpToMail.contains("@outlook.")) {
imapServer = "outlook.office365.com";
} else {
imapServer = ((EditText)smtpView.findViewById(R.id.edtxtimapServer)).getText().toString();
if (imapServer.isEmpty()) imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
}
// An empty address or an empty password saves nothing: it only shows a toast, and the form stays
// open.
if (!smtpToMail.isEmpty() && !smtpToPassword.isEmpty()) {
imapPort = ((EditText)smtpView.findViewById(R.id.edtxtimapPort)).getText().toString();
SQLiteDatabase db = databaseHelper.getWritableDatabase();
ContentValues cv = new ContentValues();
cv.put("smtpToMail", smtpToMail);
cv.put("smtpToPassword", smtpToPassword);
cv.put("imapServer", imapServer);
cv.put("imapPort", imapPort);
// The table acts as one settings row. If any row exists, update rewrites every row; otherwise a
// single row is inserted.
Cursor existing = db.query ("smtp", null, null, null, null, null, null);
boolean hasRow = existing.moveToFirst();
existing.close();
if (hasRow) {
db.update("smtp", cv, null, null);
} else {
db.insert("smtp", null, cv);
}
db.close();
// The address is also copied into the "common" preferences. The token that onActivityResult stores
// is emptied, so a manual save replaces it.
getSharedPreferences("common", MODE_PRIVATE).edit().putString("smtpTo", smtpToMail).apply();
PreferenceManager.getDefaultSharedPreferences(EmailLogin.this).edit().putString("gmailtoken", "").apply();
smtpDialog.dismiss();
// Dismissing the main dialog triggers its dismiss listener, which finishes the activity.
dialog.dismiss();
// Starting the service with this extra tells it to restart with the values just saved.
startService(new Intent(EmailLogin.this, IMAPListener.class).putExtra("action", "restart"));
} else {
Toast.makeText(EmailLogin.this, R.string.wrongrecemail, Toast.LENGTH_SHORT).show();
};
// This check runs whether or not the values were saved. With the alert extra, the activity
// therefore returns RESULT_OK even after the toast.
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_OK);
finish();
}
}});
smtpView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
smtpDialog.dismiss();
// Without the alert extra, cancelling closes only this form and leaves the main dialog open.
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_CANCELED);
finish();
}
}});
smtpDialog.show();
}});
providerdialog.show();
} else {
// This branch builds the same manual form as the "imemail" handler above, only without the
// chooser. A change to one usually needs the same change in the other.
SQLiteDatabase db = databaseHelper.getReadableDatabase();
Cursor c = db.query ("smtp", null, null, null, null, null, null);
if (c.moveToFirst()) {
do {
smtpToMail = text(c, "smtpToMail");
smtpToPassword = text(c, "smtpToPassword");
imapServer = text(c, "imapServer");
imapPort = text(c, "imapPort");
} while (c.moveToNext());
}
c.close();
db.close();
smtpDialog = new Dialog(EmailLogin.this, R.style.DialogRoundedCornersWithTitle);
LayoutInflater inflater = LayoutInflater.from(EmailLogin.this);
final View smtpView = inflater.inflate(R.layout.emailtodialog, null);
smtpDialog.setContentView(smtpView);
Window dialogWindow = smtpDialog.getWindow();
dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
(txtView = smtpDialog.findViewById(R.id.txtview)).setVisibility(View.VISIBLE);
final EditText etSmtpTo = smtpView.findViewById(R.id.etSmtpTo);
etSmtpTo.setText(smtpToMail);
final EditText etSmtpToPwd = smtpView.findViewById(R.id.etSmtpToPwd);
etSmtpToPwd.setText(smtpToPassword);
if (smtpToMail.contains("@gmail.com")&&smtpToPassword.length()!=16) {
smtpView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
}
smtpView.findViewById(R.id.btnGetAppPwd).setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
final Dialog getappwdDialog = new Dialog(EmailLogin.this);
LayoutInflater inflater = LayoutInflater.from(EmailLogin.this);
View layout = inflater.inflate(R.layout.getapppwd, null);
getappwdDialog.setContentView(layout);
((TextView)layout.findViewById(R.id.textView145)).setText(R.string.then3);
layout.findViewById(R.id.btn2stepver).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://myaccount.google.com/signinoptions/two-step-verification/enroll-welcome")));
}});
layout.findViewById(R.id.btnapppwd).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://security.google.com/settings/security/apppasswords")));
}});
getappwdDialog.show();
}
});
etSmtpTo.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
@Override
public void afterTextChanged(Editable editable) {
String tmpTo = etSmtpTo.getText().toString();
if (tmpTo.contains("gmail.com")) {
((EditText)smtpView.findViewById(R.id.etSmtpToPwd)).setHint(R.string.gmailpwdhint);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
} else {
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
if (tmpTo.contains("@yandex.ru")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
} else if (tmpTo.contains("@outlook.")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
} else {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap." + tmpTo.substring(tmpTo.indexOf("@") + 1));
}
}
}});
etSmtpToPwd.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
@Override
public void afterTextChanged(Editable editable) {
String tmpTo = etSmtpTo.getText().toString();
String tmpPwd = etSmtpToPwd.getText().toString();
if (tmpTo.contains("@gmail.com")) {
if (tmpPwd.length() != 16) {
smtpView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
} else {
smtpView.findViewById(R.id.txtwarning).setVisibility(View.GONE);
smtpView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
}
}
}});
// This is the same domain-based prefill as in the chooser path. It replaces the loaded server
// unless the field stays locked and the domain is one of the known ones.
if (smtpToMail.contains("@yandex.ru")) imapServer = "imap.yandex.ru";
else if (smtpToMail.contains("@yandex.com")) imapServer = "imap.yandex.com";
else if (smtpToMail.contains("@outlook.")) imapServer = "outlook.office365.com";
else imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText(imapServer);
((EditText)smtpView.findViewById(R.id.edtxtimapPort)).setText(imapPort);
// Reads the same lock rule as above: notpaid defaults to true and allowIMAPparams defaults to
// false.
if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowIMAPparams", false)) {
smtpView.findViewById(R.id.edtxtimapServer).setEnabled(false);
smtpView.findViewById(R.id.edtxtimapPort).setEnabled(false);
if (smtpToMail.contains("@gmail.com")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
} else if (smtpToMail.contains("@yandex.ru")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
} else if (smtpToMail.contains("@outlook.")) {
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
}
} else {
smtpView.findViewById(R.id.edtxtimapServer).setEnabled(true);
smtpView.findViewById(R.id.edtxtimapPort).setEnabled(true);
}
final CheckBox cbAdvanced = smtpView.findViewById(R.id.checkBox27);
// Re-derives the server from the typed address, then shows the advanced rows. When locked, it
// wires the rows to the unlock prompt.
cbAdvanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
if (b) {
smtpToMail = ((EditText)smtpView.findViewById(R.id.etSmtpTo)).getText().toString();
if (smtpToMail.contains("@yandex.ru")) imapServer = "imap.yandex.ru";
else if (smtpToMail.contains("@yandex.com")) imapServer = "imap.yandex.com";
else if (smtpToMail.contains("@outlook.")) imapServer = "outlook.office365.com";
else imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setText(imapServer);
smtpView.findViewById(R.id.rl4).setVisibility(View.VISIBLE);
smtpView.findViewById(R.id.rl5).setVisibility(View.VISIBLE);
// Removing the key listener and the movement method, on top of making the field unfocusable, stops
// both typing and cursor movement in the locked fields.
if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowIMAPparams", false)) {
smtpView.findViewById(R.id.edtxtimapServer).setFocusable(false);
smtpView.findViewById(R.id.edtxtimapServer).setClickable(false);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setKeyListener(null);
((EditText)smtpView.findViewById(R.id.edtxtimapServer)).setMovementMethod(null);
smtpView.findViewById(R.id.edtxtimapPort).setFocusable(false);
smtpView.findViewById(R.id.edtxtimapPort).setClickable(false);
((EditText)smtpView.findViewById(R.id.edtxtimapPort)).setKeyListener(null);
((EditText)smtpView.findViewById(R.id.edtxtimapPort)).setMovementMethod(null);
smtpView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
if (getPackageName().contains("remoteguard")) {
builder.setPositiveButton( R.string.unlock, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
unlockDialogAction();
}
}).setNegativeButton(R.string.cancel, null);
} else {
builder.setPositiveButton( R.string.Ok, null);
}
builder.create().show();
}
});
smtpView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
if (getPackageName().contains("remoteguard")) {
builder.setPositiveButton( R.string.unlock, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
unlockDialogAction();
}
}).setNegativeButton(R.string.cancel, null);
} else {
builder.setPositiveButton( R.string.Ok, null);
}
builder.create().show();
}
});
}
} else {
smtpView.findViewById(R.id.rl4).setVisibility(View.GONE);
smtpView.findViewById(R.id.rl5).setVisibility(View.GONE);
}
}
});
smtpView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
// The saved values come straight from the edit fields, and the stored server and port are replaced
// with the ones chosen below.
if (etSmtpTo.getText().toString().equals(smtpToMail)) {
etSmtpToPwd.getText().toString().equals(smtpToPassword);
};
smtpToMail = etSmtpTo.getText().toString();
smtpToPassword = etSmtpToPwd.getText().toString();
// Known domains get fixed servers. Other domains use the server field, or "imap." plus the domain
// when that field is empty.
if (smtpToMail.contains("@yandex.ru")) {
imapServer = "imap.yandex.ru";
} else if (smtpToMail.contains("@yandex.com")) {
imapServer = "imap.yandex.com";
} else if (smtpToMail.contains("@outlook.")) {
imapServer = "outlook.office365.com";
} else {
imapServer = ((EditText)smtpView.findViewById(R.id.edtxtimapServer)).getText().toString();
if (imapServer.isEmpty()) imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
}
// Both the address and the password must be non-empty before anything is written, the token is
// cleared, or the service is restarted.
if (!smtpToMail.isEmpty() && !smtpToPassword.isEmpty()) {
imapPort = ((EditText)smtpView.findViewById(R.id.edtxtimapPort)).getText().toString();
SQLiteDatabase db = databaseHelper.getWritableDatabase();
ContentValues cv = new ContentValues();
cv.put("smtpToMail", smtpToMail);
cv.put("smtpToPassword", smtpToPassword);
cv.put("imapServer", imapServer);
cv.put("imapPort", imapPort);
// Checks whether a row exists, to choose between updating every row and inserting a single one.
Cursor existing = db.query ("smtp", null, null, null, null, null, null);
boolean hasRow = existing.moveToFirst();
existing.close();
if (hasRow) {
db.update("smtp", cv, null, null);
} else {
db.insert("smtp", null, cv);
}
db.close();
getSharedPreferences("common", MODE_PRIVATE).edit().putString("smtpTo", smtpToMail).apply();
PreferenceManager.getDefaultSharedPreferences(EmailLogin.this).edit().putString("gmailtoken", "").apply();
smtpDialog.dismiss();
dialog.dismiss();
startService(new Intent(EmailLogin.this, IMAPListener.class).putExtra("action", "restart"));
} else {
Toast.makeText(EmailLogin.this, R.string.wrongrecemail, Toast.LENGTH_SHORT).show();
};
// With the alert extra, the caller receives RESULT_OK after any tap on OK, including when only the
// toast was shown.
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_OK);
finish();
}
}});
smtpView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
smtpDialog.dismiss();
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_CANCELED);
finish();
}
}});
smtpDialog.show();
}
}});
// Keeps the main dialog's server field in step with its address field. Unknown domains get "imap."
// plus the text after the first "@".
edtxtrecemail.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}
@Override
public void afterTextChanged(Editable editable) {
String tmpmail = edtxtrecemail.getText().toString();
if (tmpmail.contains("@gmail.com")) {
edtxtimapServer.setText("imap.gmail.com");
} else if (tmpmail.contains("@yandex.ru")) {
edtxtimapServer.setText("imap.yandex.ru");
} else if (tmpmail.contains("@outlook.")) {
edtxtimapServer.setText("outlook.office365.com");
} else {
edtxtimapServer.setText("imap." + tmpmail.substring(tmpmail.indexOf("@") + 1));
};
}});
final CheckBox cbAdvanced = dialog.findViewById(R.id.checkBox28);
// Checking the box shows the server and port fields, and unchecking it hides them. Under the lock,
// the fields become unfocusable and a tap opens the unlock prompt.
cbAdvanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
@Override
public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
if (b) {
edtxtimapServer.setVisibility(View.VISIBLE);
edtxtimapPort.setVisibility(View.VISIBLE);
if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowIMAPparams", false)) {
edtxtimapServer.setFocusable(false);
edtxtimapPort.setFocusable(false);
// These click listeners stay attached after the box is unchecked and checked again; each time the
// box is checked they are simply replaced.
edtxtimapServer.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
if (getPackageName().contains("remoteguard")) {
builder.setPositiveButton( R.string.unlock, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
unlockDialogAction();
}
}).setNegativeButton(R.string.cancel, null);
} else {
builder.setPositiveButton( R.string.Ok, null);
}
builder.create().show();
}
});
edtxtimapPort.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
AlertDialog.Builder builder = new AlertDialog.Builder(EmailLogin.this).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
if (getPackageName().contains("remoteguard")) {
builder.setPositiveButton( R.string.unlock, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
unlockDialogAction();
}
}).setNegativeButton(R.string.cancel, null);
} else {
builder.setPositiveButton( R.string.Ok, null);
}
builder.create().show();
}
});
}
} else {
edtxtimapServer.setVisibility(View.GONE);
edtxtimapPort.setVisibility(View.GONE);
}
}
});
// The caller only receives RESULT_CANCELED when the alert extra is set. Without it, the activity
// finishes with no result set.
Button btnClose = dialog.findViewById(R.id.btnClose);
btnClose.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_CANCELED);
}
finish();
}
});
Button btnReconnect = dialog.findViewById(R.id.btnReconnect);
btnReconnect.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
// When both the loaded and the edited address are gmail.com, the table is left untouched and only
// the service is restarted; a switch to or from gmail.com is saved.
if (!smtpToMail.contains("@gmail.com") || !edtxtrecemail.getText().toString().contains("@gmail.com")) {
// Update rewrites every row and adds none, so nothing is saved when the table is empty.
SQLiteDatabase db = databaseHelper.getWritableDatabase();
ContentValues cv = new ContentValues();
cv.put("smtpToMail", edtxtrecemail.getText().toString());
cv.put("smtpToPassword", edtxtrecpwd.getText().toString());
cv.put("imapServer", edtxtimapServer.getText().toString());
cv.put("imapPort", edtxtimapPort.getText().toString());
db.update("smtp", cv, null, null);
db.close();
}
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_OK);
}
// The service restarts even when the table was left untouched, and dismissing the dialog also
// finishes the activity through its dismiss listener.
startService(new Intent(EmailLogin.this, IMAPListener.class).putExtra("action", "restart"));
dialog.dismiss();
finish();
}});
Button btnShutdown = dialog.findViewById(R.id.btnShutdown);
btnShutdown.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
// A confirmation is needed before the service is told to stop idling. Dismissing the main dialog
// then ends the activity.
new AlertDialog.Builder(EmailLogin.this)
.setTitle(R.string.warningtitle).setMessage(R.string.shutdownwarning)
.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
startService(new Intent(EmailLogin.this, IMAPListener.class).putExtra("action", "stopidle"));
EmailLogin.this.dialog.dismiss();
}
})
.setNegativeButton(getString(R.string.cancel), null)
.create().show();
}
});
// With the alert extra, none of the web-button setups below run. Otherwise the "action" extra
// picks one of three variants, and the last branch handles a missing or unknown action.
if (getIntent().getBooleanExtra("alert", false)) {
} else if ((getIntent().getStringExtra("action") != null) && (getIntent().getStringExtra("action").equals("blocked"))) {
// restricted IMAP access
dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
Button btnWeb = dialog.findViewById(R.id.btnWeb);
btnWeb.setText(R.string.openwebmailtounblock);
// The address is captured as loaded in onCreate, but the check below reads the live field. After
// an edit, the link can therefore carry the old address. The local part is taken up to the last
// "@", so for "@" at index 4 it is the first four characters.
final String mailAddress = smtpToMail;
btnWeb.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
if (smtpToMail.contains("@gmail.com")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?continue=https%3A%2F%2Fmail.google.com%2Fmail%2Fu%2F%3Fauthuser%3D"+mailAddress.substring(0, mailAddress.lastIndexOf("@"))+"%40gmail.com&service=mail&Email="+mailAddress)));
} else if (smtpToMail.contains("@outlook.")||smtpToMail.contains("@hotmail.")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://outlook.live.com/mail/" + smtpToMail + "/inbox")));
}
}});
} else if ((getIntent().getStringExtra("action") != null) && (getIntent().getStringExtra("action").equals("auth"))) {
// auth lost
dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
Button btnWeb = dialog.findViewById(R.id.btnWeb);
// Only gmail.com and any "yandex." address get a visible button here. Any other provider has the
// button hidden.
if (smtpToMail.contains("@gmail.com") || smtpToMail.contains("@yandex.")) {
btnWeb.setText(R.string.openwebmailimap);
btnWeb.setVisibility(View.VISIBLE);
btnWeb.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
if (smtpToMail.contains("@gmail.com")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.google.com/mail/u/" + smtpToMail + "/h/?v=prfap")));
} else if (smtpToMail.contains("@yandex.")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.yandex.ru/u2709/?dpda=yes&uid=" + smtpToMail + "#setup/client")));
};
}});
} else {
btnWeb.setVisibility(View.GONE);
}
} else if ((getIntent().getStringExtra("action") != null) && (getIntent().getStringExtra("action").equals("imap"))) {
dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
// Unlike the auth branch, the button stays visible for every provider. Tapping it does nothing
// when the address matches none of the listed domains.
Button btnWeb = dialog.findViewById(R.id.btnWeb);
btnWeb.setText(R.string.openwebmailimap);
btnWeb.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
if (smtpToMail.contains("@gmail.com")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.google.com/mail/u/" + smtpToMail + "/h/?v=prfap")));
} else if (smtpToMail.contains("@yandex.ru")||smtpToMail.contains("yandex.com")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.yandex.ru/u2709/?dpda=yes&uid=" + smtpToMail + "#setup/client")));
};
}});
} else {
Button btnWeb = dialog.findViewById(R.id.btnWeb);
btnWeb.setText(R.string.openwebmail);
btnWeb.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
// The new-task flag is set only on this intent, which is used for the yandex.ru case alone. The
// other two cases start fresh intents without the flag.
Intent intent = new Intent(Intent.ACTION_VIEW);
intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
if (smtpToMail.contains("@gmail.com")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.google.com/AccountChooser?continue=https%3A%2F%2Fmail.google.com%2Fmail%2Fu%2F%3Fauthuser%3D"+smtpToMail.substring(0, smtpToMail.lastIndexOf("@"))+"%40gmail.com&service=mail&Email="+smtpToMail)));
} else if (smtpToMail.contains("@outlook.com") || smtpToMail.contains("@hotmail.com")) {
startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://outlook.live.com/mail/" + smtpToMail + "/inbox")));
} else if (smtpToMail.contains("@yandex.ru")) {
intent.setData(Uri.parse("https://mail.yandex.ru/u2709/?dpda=yes&uid=" + smtpToMail + "#inbox"));
startActivity(intent);
}
}});
}
// Backing out of the main dialog or dismissing it ends the activity, so the screen never stays
// open without its dialog.
dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
@Override
public void onCancel(DialogInterface dialog) {
finish();
}
});
dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
@Override
public void onDismiss(DialogInterface dialog) {
finish();
}
});
// With the alert extra, the gear action runs at once and the main dialog is never shown. Its
// fields are still filled, because the form and the reconnect handler read them.
if (getIntent().getBooleanExtra("alert", false)) {
dialog.findViewById(R.id.imGear).performClick();
} else {
try {
// Any exception from showing the dialog is printed and swallowed, and the activity stays open with
// no visible dialog.
dialog.show();
} catch (Exception e) {
e.printStackTrace();
}
}
}

// A column the row leaves NULL reads as empty, like the defaults.
static String text(Cursor c, String column) {
// getColumnIndex looks the column up by name on each call. NULL becomes "", so callers can use
// contains and equals without checking for null.
String value = c.getString(c.getColumnIndex(column));
return value == null ? "" : value;
}

// offers the subscription or the one-time purchase that unlocks the IMAP parameters
void unlockDialogAction() {
final Dialog upgradeDialog = new Dialog(EmailLogin.this, R.style.DialogRoundedCornersWithTitle);
upgradeDialog.setTitle(R.string.upgradetounlimited);
LayoutInflater inflater = LayoutInflater.from(EmailLogin.this);
final View layout = inflater.inflate(R.layout.subscription, null);
((TextView)layout.findViewById(R.id.txtsubsdes)).setText(getString(R.string.subs6description, prefs.getString("subsprice", "NA")));
((TextView)layout.findViewById(R.id.txtinappdes)).setText(getString(R.string.purchasedescription, prefs.getString("inappprice", "NA")));
layout.findViewById(R.id.infosubs).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
new android.app.AlertDialog.Builder(EmailLogin.this).setTitle(R.string.tip).setMessage(getString(R.string.substip, prefs.getString("subsprice", "NA"))).setPositiveButton(R.string.Ok, null).show();
}});
layout.findViewById(R.id.infoinapp).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
new android.app.AlertDialog.Builder(EmailLogin.this).setTitle(R.string.tip).setMessage(getString(R.string.inapptip, prefs.getString("inappprice", "NA"))).setPositiveButton(R.string.Ok, null).show();
}});
layout.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
upgradeDialog.dismiss();
// The one-time purchase radio button selects the in-app product, whose id defaults to "upgrade".
// Any other choice selects the subscription, whose id defaults to "subs6". The dialog is dismissed
// before billing starts.
if (((RadioButton)layout.findViewById(R.id.rbpurchase)).isChecked()) {
// BillingGoogle.instance is shared. It is created with this activity only when no instance exists
// yet.
if (BillingGoogle.instance == null) BillingGoogle.instance = new BillingGoogle(EmailLogin.this);
BillingGoogle billing = BillingGoogle.instance;
billing.launchPurchaseActivity(prefs.getString("inappProductId", "upgrade"), "inapp");
return;
}
if (BillingGoogle.instance == null) BillingGoogle.instance = new BillingGoogle(EmailLogin.this);
BillingGoogle billing = BillingGoogle.instance;
billing.launchPurchaseActivity(prefs.getString("subsProductId", "subs6"), "subs");
}});
layout.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
upgradeDialog.dismiss();
}});
upgradeDialog.setContentView(layout);
// The width is set after setContentView so that the layout spans the screen width.
upgradeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
upgradeDialog.show();
}

/**
 * Request code for the Google sign-in intent started from the provider chooser.
 */
static final int ACTIVITY_GOOGLE_SERVER_SIGNIN = 100;
/**
 * Request code for the consent screen carried by UserRecoverableAuthException. Its result is
 * handled in the second branch below.
 */
static final int ACTIVITY_GET_TOKEN = 101;
GoogleDriveBackup googleSignIn;
@Override
protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
super.onActivityResult(requestCode, resultCode, data);
// Only results with RESULT_OK are handled. A cancelled sign-in or consent screen falls through
// both branches and leaves the activity as it is.
if (requestCode == ACTIVITY_GOOGLE_SERVER_SIGNIN && resultCode == RESULT_OK) {
GoogleSignIn
.getSignedInAccountFromIntent(data)
.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
@Override
public void onSuccess(GoogleSignInAccount googleSignInAccount) {
// GoogleAuthUtil.getToken blocks on the network and must not be called on the main thread, so the
// token is fetched on a new thread.
Thread thr = new Thread(new Runnable(){
public void run(){
try {
String accesstoken = GoogleAuthUtil.getToken(EmailLogin.this, googleSignInAccount.getAccount(), "oauth2:https://www.googleapis.com/auth/gmail.readonly");
SQLiteDatabase db = databaseHelper.getWritableDatabase();
ContentValues cv = new ContentValues();
// Only the address column is changed. The password, server and port stay as they were, and no row
// is added when the table is empty.
cv.put("smtpToMail", googleSignInAccount.getEmail());
db.update("smtp", cv, null, null);
db.close();
// commit writes synchronously, so the token is already stored when the service is cold-restarted
// on the next line.
PreferenceManager.getDefaultSharedPreferences(EmailLogin.this).edit().putString("gmailtoken", accesstoken).commit();
startService(new Intent(EmailLogin.this, IMAPListener.class).putExtra("action", "coldrestart"));
if ((dialog != null) && dialog.isShowing()) dialog.dismiss();
finish();
} catch (UserRecoverableAuthException e) {
// The exception's intent asks the user for consent. Approving it returns here under
// ACTIVITY_GET_TOKEN, and the token fetch is then retried.
startActivityForResult(e.getIntent(), ACTIVITY_GET_TOKEN);
} catch (Exception e0) {
e0.printStackTrace();
// Any other failure leaves the screen open unless the alert extra is set. In that case the caller
// gets RESULT_CANCELED.
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_CANCELED);
finish();
}
}
}});
thr.start();
}
})
.addOnFailureListener(new OnFailureListener() {
@Override
public void onFailure(@NonNull Exception e) {
e.printStackTrace();
// A failed sign-in is reported to the caller only when the alert extra is set.
if (getIntent().getBooleanExtra("alert", false)) {
setResult(RESULT_CANCELED);
finish();
}
}
});
} else if (requestCode == ACTIVITY_GET_TOKEN && resultCode == RESULT_OK) {
// The retry uses the account the sign-in client last saw. When there is none, it only prints a
// line and does nothing else.
GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
if (googleSignInAccount != null) {
Thread thr = new Thread(new Runnable(){
public void run(){
// Same steps as the first branch, but a second consent request is not caught separately. It ends
// up in the GoogleAuthException handler and is only printed.
try {
String accesstoken = GoogleAuthUtil.getToken(EmailLogin.this, googleSignInAccount.getAccount(), "oauth2:https://www.googleapis.com/auth/gmail.readonly");
SQLiteDatabase db = databaseHelper.getWritableDatabase();
ContentValues cv = new ContentValues();
cv.put("smtpToMail", googleSignInAccount.getEmail());
db.update("smtp", cv, null, null);
db.close();
PreferenceManager.getDefaultSharedPreferences(EmailLogin.this).edit().putString("gmailtoken", accesstoken).commit();
startService(new Intent(EmailLogin.this, IMAPListener.class).putExtra("action", "coldrestart"));
if ((dialog != null) && dialog.isShowing()) dialog.dismiss();
finish();
} catch (IOException e1) {
e1.printStackTrace();
} catch (GoogleAuthException e2) {
e2.printStackTrace();
}
}});
thr.start();
} else System.out.println("7777 EmailLogin 101 last account = null");
}
}
}
