// Stand-in for Yandex Mobile Ads' InterstitialAdEventListener (com.yandex.mobile.ads.interstitial;
// not served here, and the client of an ad service that can't run here). No ad is shown, so nothing
// calls it.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface InterstitialAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);
}
