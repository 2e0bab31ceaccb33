/*
 * Builds and shows the recipient-mail dialog when its button is clicked, storing the new Dialog on
 * the fragment so the nested OK and Cancel handlers close the latest one. It fills the address,
 * password, IMAP host and port fields from the fragment's fields and wires listeners. Two text
 * watchers keep the host field and the Gmail app-password warning in step with typing. Host and
 * port are locked for unpaid users unless a preference allows editing. Saving happens only in the
 * OK handler, which reads the fields back.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class PrefFragment$45
  implements View.OnClickListener
{
  /**
   * Fragment whose mail fields and dialog references are shared with the nested handlers.
   */
  final PrefFragment this$0;
  /**
   * Preferences read only for the feature flags that control button visibility and field locking.
   */
  final SharedPreferences preferences;
  /**
   * Attached to btnCreate only when that button is made visible below.
   */
  private View.OnClickListener createListener;

  PrefFragment$45(PrefFragment paramPrefFragment, SharedPreferences paramSharedPreferences, PrefFragment$34 param34) {
    this$0 = paramPrefFragment;
    preferences = paramSharedPreferences;
    createListener = param34;
  }

  @Override
  public final void onClick(View paramView) {
    this$0.dialog = new Dialog(this$0.getActivity(), R.style.DialogRoundedCornersWithTitle);
    final View localView = LayoutInflater.from(this$0.getActivity()).inflate(R.layout.emailtodialog, null);
    this$0.dialog.setContentView(localView);
    // -2 is WRAP_CONTENT, so the dialog sizes itself to its content.
    this$0.dialog.getWindow().setLayout(-2, -2);
    this$0.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    this$0.loadingView = localView.findViewById(R.id.txtview);
    final EditText smtpToEdit = localView.findViewById(R.id.etSmtpTo);
    smtpToEdit.setText(this$0.smtpToMail);
    final EditText smtpToPwdEdit = localView.findViewById(R.id.etSmtpToPwd);
    smtpToPwdEdit.setText(this$0.smtpToPassword);
    // A Gmail app password has 16 characters
    if (this$0.smtpToMail.contains("@gmail.com"))
    {
      // Example: a 12-character saved password shows the warning and the app-password button; for
      // non-Gmail addresses both keep their layout defaults.
      if (this$0.smtpToPassword.length() != 16)
      {
        localView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
        ((TextView)localView.findViewById(R.id.txtwarning)).setText(R.string.replacegmailpwd2);
        localView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
      }
      else
      {
        localView.findViewById(R.id.txtwarning).setVisibility(View.GONE);
        localView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
      }
    }
    // && binds tighter than ||, so the create button shows when either package-name check passes
    // together with its own Google-account flag being off.
    if (this$0.getActivity().getPackageName().contains("remoteguard")
        && !preferences.getBoolean("viaGoogleAccountLite", false) || this$0.getActivity().getPackageName()
        .contains("remote.guard") && !preferences.getBoolean("viaGoogleAccount", false))
    {
      localView.findViewById(R.id.btnCreate).setVisibility(View.VISIBLE);
      localView.findViewById(R.id.btnCreate).setOnClickListener(createListener);
    }
    // The listener is set even when the button is hidden, so it works once a watcher makes the
    // button visible.
    localView.findViewById(R.id.btnGetAppPwd).setOnClickListener(new PrefFragment$45$1(this));
    smtpToEdit.addTextChangedListener(new TextWatcher() {
      private PrefFragment$45 outer;

      {
        outer = PrefFragment$45.this;
      }

      @Override
      public final void afterTextChanged(Editable editable) {
        String email = smtpToEdit.getText().toString();
        // This watcher matches "gmail.com" without the '@', unlike the password watcher and the OK
        // handler.
        if (email.contains("gmail.com")) {
          ((EditText)localView.findViewById(R.id.etSmtpToPwd)).setHint(R.string.gmailpwdhint);
          ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
          localView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
          return;
        }
        // Hidden before the other branches so it disappears once the address stops matching Gmail.
        localView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
        if (email.contains("@yandex.ru")) {
          ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
          return;
        }
        if (email.contains("@outlook.")) {
          ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
          return;
        }
        ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("imap." + email.substring(email.indexOf("@") + 1));
      }

      @Override
      public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

      @Override
      public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    });
    smtpToPwdEdit.addTextChangedListener(new TextWatcher() {
      private PrefFragment$45 outer;

      {
        outer = PrefFragment$45.this;
      }

      @Override
      public final void afterTextChanged(Editable editable) {
        // Both values come from the fields themselves, so a password edit is checked against the
        // current address.
        String email = smtpToEdit.getText().toString();
        String password = smtpToPwdEdit.getText().toString();
        // For non-Gmail addresses this watcher changes nothing.
        if (email.contains("@gmail.com")) {
          if (password.length() != 16) {
            localView.findViewById(R.id.txtwarning).setVisibility(View.VISIBLE);
            ((TextView)localView.findViewById(R.id.txtwarning)).setText(R.string.replacegmailpwd2);
            localView.findViewById(R.id.btnGetAppPwd).setVisibility(View.VISIBLE);
            return;
          }
          localView.findViewById(R.id.txtwarning).setVisibility(View.GONE);
          localView.findViewById(R.id.btnGetAppPwd).setVisibility(View.GONE);
        }
      }

      @Override
      public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

      @Override
      public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    });
    // The host is recomputed from the saved address each time the dialog opens, replacing any
    // earlier imapServer value on the fragment right away.
    if (this$0.smtpToMail.contains("@yandex.ru"))
    {
      this$0.imapServer = "imap.yandex.ru";
    }
    else if (this$0.smtpToMail.contains("@yandex.com"))
    {
      this$0.imapServer = "imap.yandex.com";
    }
    else if (this$0.smtpToMail.contains("@outlook."))
    {
      this$0.imapServer = "outlook.office365.com";
    }
    else
    {
      // Same derivation as in the watcher: the text after '@', or the whole address when there is
      // none.
      this$0.imapServer = "imap." + this$0.smtpToMail.substring(this$0.smtpToMail.indexOf("@") + 1);
    }
    ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText(this$0.imapServer);
    ((EditText)localView.findViewById(R.id.edtxtimapPort)).setText(this$0.imapPort);
    // Unpaid users cannot edit the IMAP parameters unless explicitly allowed
    if (preferences.getBoolean("notpaid", true) && !preferences.getBoolean("allowIMAPparams", false))
    {
      localView.findViewById(R.id.edtxtimapServer).setEnabled(false);
      localView.findViewById(R.id.edtxtimapPort).setEnabled(false);
      // Only Gmail, yandex.ru and outlook addresses get a fixed host here; others keep the derived
      // host set above.
      if (this$0.smtpToMail.contains("@gmail.com"))
      {
        ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("imap.gmail.com");
      }
      else if (this$0.smtpToMail.contains("@yandex.ru"))
      {
        ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("imap.yandex.ru");
      }
      else if (this$0.smtpToMail.contains("@outlook."))
      {
        ((EditText)localView.findViewById(R.id.edtxtimapServer)).setText("outlook.office365.com");
      }
    }
    else
    {
      localView.findViewById(R.id.edtxtimapServer).setEnabled(true);
      localView.findViewById(R.id.edtxtimapPort).setEnabled(true);
    }
    ((CheckBox)localView.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new PrefFragment$45$4(this, localView));
    localView.findViewById(R.id.btnOk).setOnClickListener(new PrefFragment$45$5(this, localView));
    localView.findViewById(R.id.btnCancel).setOnClickListener(new PrefFragment$45$6(this));
    // Shown only after every field and listener is set, so no watcher sees a half-built view.
    this$0.dialog.show();
  }
}
