/*
 * Click listener that opens a VIEW intent on the store's subscription-management page. The sku
 * parameter comes from the saved purchasedProductId preference, which falls back to "upgrade" when
 * it is unset.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PhotogalleryCoverFragment$12$2 implements View.OnClickListener {
    private PhotogalleryCoverFragment$12 receiver;

    PhotogalleryCoverFragment$12$2(PhotogalleryCoverFragment$12 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        this.receiver.fragment.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + this.receiver.fragment.prefs.getString("purchasedProductId", "upgrade") + "&package=com.remoteguard.huntingcameraconsole")));
    }
}
