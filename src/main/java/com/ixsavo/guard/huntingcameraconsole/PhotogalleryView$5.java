package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

import java.util.Locale;

final class PhotogalleryView$5 implements View.OnClickListener {
    private PhotogalleryView owner;

    PhotogalleryView$5(PhotogalleryView activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // For a device language of "en", the key looked up is "en_address".
        String str = FirebaseHelper.remoteConfig.getString(Locale.getDefault().getLanguage()+"_address");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + str));
        owner.startActivity(Intent.createChooser(intent, owner.getString(R.string.openwith)));
    }
}
