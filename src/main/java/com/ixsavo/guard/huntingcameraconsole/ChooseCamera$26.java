/*
 * Opens a localized web address in an app the user picks from a chooser titled openwith.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

import java.util.Locale;

final class ChooseCamera$26 implements View.OnClickListener {
    private ChooseCamera activity;

    ChooseCamera$26(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        // The key is the device language code plus _address, for example de_address on a German
        // device. The value is looked up in LocalizedConfig.instance.
        String address = LocalizedConfig.instance.getValue(Locale.getDefault().getLanguage() + "_address");
        // The scheme is added here, so the looked-up value is used only as host and path.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + address));
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.openwith)));
    }
}
