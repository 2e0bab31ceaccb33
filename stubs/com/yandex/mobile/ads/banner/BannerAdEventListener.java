// Stand-in for Yandex Mobile Ads' BannerAdEventListener (com.yandex.mobile.ads.banner; not served
// here, and the client of an ad service that can't run here). Only onAdFailedToLoad is ever called.
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface BannerAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
