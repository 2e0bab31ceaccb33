/*
 * Handles the OK button of the recipient-mail dialog by reading the address and password fields
 * back into the outer fragment's fields and choosing an IMAP host for them. If both fields are
 * filled, it saves address, password, host and port to the "smtp" table and to shared preferences,
 * blanks "gmailtoken", closes both open dialogs and refreshes the summary. Otherwise it only shows
 * a toast and leaves the dialog open. All state is shared through owner.this$0, which the dialog
 * builder also reads and writes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

final class PrefFragment$45$5
  implements View.OnClickListener
{
  private PrefFragment$45 owner;
  private View view;

  PrefFragment$45$5(PrefFragment$45 owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public final void onClick(View paramView) {
    if (((EditText)view.findViewById(R.id.etSmtpTo)).getText().toString().equals(owner.this$0.smtpToMail)) {
      ((EditText)view.findViewById(R.id.etSmtpToPwd)).getText().toString().equals(owner.this$0.smtpToPassword);
    }
    // Fragment fields are overwritten before validation, so they keep the typed values even when
    // the save is refused below.
    owner.this$0.smtpToMail = ((EditText)view.findViewById(R.id.etSmtpTo)).getText().toString();
    owner.this$0.smtpToPassword = ((EditText)view.findViewById(R.id.etSmtpToPwd)).getText().toString();
    // Known providers get a fixed IMAP host, otherwise the entered host or one derived from the address domain
    if (owner.this$0.smtpToMail.contains("@yandex.ru")) {
      owner.this$0.imapServer = "imap.yandex.ru";
    }
    else if (owner.this$0.smtpToMail.contains("@yandex.com")) {
      owner.this$0.imapServer = "imap.yandex.com";
    }
    else if (owner.this$0.smtpToMail.contains("@outlook.")) {
      owner.this$0.imapServer = "outlook.office365.com";
    }
    else {
      owner.this$0.imapServer = ((EditText)view.findViewById(R.id.edtxtimapServer)).getText().toString();
      if (owner.this$0.imapServer.isEmpty()) {
        owner.this$0.imapServer = "imap." + owner.this$0.smtpToMail.substring(owner.this$0.smtpToMail.indexOf("@") + 1);
      }
    }
    // The host is chosen even for empty input, but nothing is stored unless both address and
    // password are non-empty.
    if (!owner.this$0.smtpToMail.isEmpty() && !owner.this$0.smtpToPassword.isEmpty())
    {
      owner.this$0.imapPort = ((EditText)view.findViewById(R.id.edtxtimapPort)).getText().toString();
      SQLiteDatabase localObject2 = owner.this$0.dbHelper.getWritableDatabase();
      ContentValues localObject1 = new ContentValues();
      localObject1.put("smtpToMail", owner.this$0.smtpToMail);
      localObject1.put("smtpToPassword", owner.this$0.smtpToPassword);
      localObject1.put("imapServer", owner.this$0.imapServer);
      localObject1.put("imapPort", owner.this$0.imapPort);
      // The query only tests whether any row exists, so the table holds at most one row that is
      // either updated or inserted.
      Cursor smtpCursor = localObject2.query("smtp", null, null, null, null, null, null);
      boolean hasSmtpRow = smtpCursor.moveToFirst();
      // The cursor is closed before the write so it does not stay open against the database being
      // changed.
      smtpCursor.close();
      if (hasSmtpRow)
      {
        // A null where clause updates every row, which is the single stored row.
        localObject2.update("smtp", localObject1, null, null);
      }
      else
      {
        localObject2.insert("smtp", null, localObject1);
      }
      localObject2.close();
      owner.this$0.prefs.edit().putString("smtpTo", owner.this$0.smtpToMail).apply();
      owner.this$0.prefs.edit().putString("smtpToPwd", owner.this$0.smtpToPassword).apply();
      owner.this$0.getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("smtpTo", owner.this$0.smtpToMail).apply();
      // The token is reset to an empty string each time a recipient is saved.
      PreferenceManager.getDefaultSharedPreferences(owner.this$0.getActivity()).edit().putString("gmailtoken", "").apply();
      owner.this$0.dialog.dismiss();
      // Both the edit dialog and the smtpToDialog are closed, so the user returns to the
      // preference screen.
      owner.this$0.smtpToDialog.dismiss();
      owner.this$0.refreshListeningSummary();
      return;
    }
    Toast.makeText(owner.this$0.getActivity(), R.string.wrongrecemail, Toast.LENGTH_SHORT).show();
  }
}
