// Stand-in for Yandex Mobile Ads' BannerAdSize (com.yandex.mobile.ads.banner; not served here, and
// the client of an ad service that can't run here). No banner is drawn, so the size is not kept.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    private BannerAdSize() {
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize();
    }
}
