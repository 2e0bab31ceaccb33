/*
 * Handles the IMAP checkbox. Checking it stores the To address in the fragment's smtpToMail,
 * derives an IMAP host into imapServer and the server field, and shows rows rl4 and rl5;
 * unchecking hides both rows. When the notpaid preference is true and allowIMAPparams is false,
 * the server and port fields become read-only, and tapping their rows opens the unlock warning
 * instead.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.remoteguard.huntingcameraconsole.R;

final class PrefFragment$45$4 implements android.widget.CompoundButton.OnCheckedChangeListener {


    PrefFragment$45$4(PrefFragment$45 _pcls45, View view) {
        super();
        this$1 = _pcls45;
        rootView = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            this$1.this$0.smtpToMail = ((EditText)rootView.findViewById(R.id.etSmtpTo)).getText().toString();
            // Three known address patterns map to fixed hosts. Any other address gets "imap." plus
            // the text after the first @, so the domain example.org gives imap.example.org;
            // without an @, indexOf is -1 and the whole text is used.
            if (this$1.this$0.smtpToMail.contains("@yandex.ru"))
                this$1.this$0.imapServer = "imap.yandex.ru";
            else
            if (this$1.this$0.smtpToMail.contains("@yandex.com"))
                this$1.this$0.imapServer = "imap.yandex.com";
            else
            if (this$1.this$0.smtpToMail.contains("@outlook."))
                this$1.this$0.imapServer = "outlook.office365.com";
            else
                this$1.this$0.imapServer = (new StringBuilder("imap.")).append(this$1.this$0.smtpToMail.substring(this$1.this$0.smtpToMail.indexOf("@") + 1)).toString();
            ((EditText)rootView.findViewById(R.id.edtxtimapServer)).setText(this$1.this$0.imapServer);
            rootView.findViewById(R.id.rl4).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl5).setVisibility(View.VISIBLE);
            // Missing preferences default toward locking: an absent notpaid counts as true and an
            // absent allowIMAPparams as false.
            if (this$1.preferences.getBoolean("notpaid", true) && !this$1.preferences.getBoolean("allowIMAPparams", false)) {
                // Clearing focusability, clickability, key listener and movement method together
                // keeps the field from being focused or edited.
                rootView.findViewById(R.id.edtxtimapServer).setFocusable(false);
                rootView.findViewById(R.id.edtxtimapServer).setClickable(false);
                ((EditText)rootView.findViewById(R.id.edtxtimapServer)).setKeyListener(null);
                ((EditText)rootView.findViewById(R.id.edtxtimapServer)).setMovementMethod(null);
                rootView.findViewById(R.id.edtxtimapPort).setFocusable(false);
                rootView.findViewById(R.id.edtxtimapPort).setClickable(false);
                ((EditText)rootView.findViewById(R.id.edtxtimapPort)).setKeyListener(null);
                ((EditText)rootView.findViewById(R.id.edtxtimapPort)).setMovementMethod(null);
                // Each row gets its own listener class, but both show the same unlock warning.
                rootView.findViewById(R.id.rl5).setOnClickListener(new PrefFragment$45$4$1(this));
                rootView.findViewById(R.id.rl4).setOnClickListener(new PrefFragment$45$4$2(this));
            }
        } else {
            rootView.findViewById(R.id.rl4).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl5).setVisibility(View.GONE);
        }
    }

    final PrefFragment$45 this$1;
    private View rootView;
}
