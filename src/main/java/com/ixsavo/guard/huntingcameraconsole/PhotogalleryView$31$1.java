/*
 * Click handler for the own-ads text installed by PhotogalleryView$31; on tap it reads
 * "ownAdsLink" and opens it through an ACTION_VIEW chooser titled with R.string.openwith.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$31$1 implements View.OnClickListener {

    private PhotogalleryView$31 parentListener;

    PhotogalleryView$31$1(PhotogalleryView$31 listener) { parentListener=listener;}

    @Override
    public final void onClick(View view) {
        // The value is read at tap time, so the current preference is used.
        String str= parentListener.owner.prefs.getString("ownAdsLink","");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        parentListener.owner.startActivity(Intent.createChooser(intent,parentListener.owner.getString(R.string.openwith)));
    }
}
