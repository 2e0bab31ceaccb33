// Stand-in for Yandex Mobile Ads' InterstitialAdLoadListener (com.yandex.mobile.ads.interstitial;
// not served here, and the client of an ad service that can't run here). Only onAdFailedToLoad is
// ever called.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(AdRequestError error);
}
