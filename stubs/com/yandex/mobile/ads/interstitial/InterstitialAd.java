// Stand-in for Yandex Mobile Ads' interstitial ad (com.yandex.mobile.ads.interstitial; not served
// here, and the client of an ad service that can't run here). InterstitialAdLoader never hands one
// out.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
