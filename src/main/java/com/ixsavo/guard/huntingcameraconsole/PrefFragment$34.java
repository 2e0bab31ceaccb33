/*
 * Handles the "create a mailbox" button: onClick builds and shows a dialog with one radio button
 * per mail provider and registers this object as their check listener. onCheckedChanged then maps
 * the checked button's id to a sign-up page, dismisses the dialog and opens the page.
 * providerDialog is shared between the two methods, so onClick must run first.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

import java.util.Locale;

/**
 * "Create a mailbox" in the receiving-mail dialog: offers the mail providers, and choosing one
 * closes the choice and opens that provider's sign-up page.
 */
final class PrefFragment$34 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    final PrefFragment fragment;
    /**
     * A new dialog is made on each click, replacing the previous one.
     */
    private Dialog providerDialog;

    PrefFragment$34(PrefFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        providerDialog = new Dialog(fragment.getActivity(), R.style.DialogRoundedCornersWithTitle);
        View providers = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.createmail, null);
        providerDialog.setTitle(R.string.providerstitle);
        providerDialog.setContentView(providers);
        // Yandex is offered for these languages only, as in the add-camera screen.
        String language = Locale.getDefault().getLanguage();
        // Only the language code is compared, so every region of these languages qualifies.
        if (language.equals("ru") || language.equals("be") || language.equals("uk"))
            providers.findViewById(R.id.rbyandex).setVisibility(View.VISIBLE);
        ((RadioButton) providers.findViewById(R.id.rbgmail)).setOnCheckedChangeListener(this);
        ((RadioButton) providers.findViewById(R.id.rboutlook)).setOnCheckedChangeListener(this);
        ((RadioButton) providers.findViewById(R.id.rbyandex)).setOnCheckedChangeListener(this);
        providerDialog.show();
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Chosen by button id: the first two ids map to their own pages, and any other id maps to
        // the third.
        String page = button.getId() == R.id.rbgmail ? "https://accounts.google.com/signup"
                : button.getId() == R.id.rboutlook ? "https://signup.live.com" : "https://passport.yandex.ru/registration";
        providerDialog.dismiss();
        // Started from the fragment after the dialog has been dismissed.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }
}
