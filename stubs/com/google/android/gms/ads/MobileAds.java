// Stand-in for Google Mobile Ads (com.google.android.gms.ads; the client of an ad service that
// can't run here): no ad is ever loaded; each load reports "no fill" through the caller's failure
// callback, later on the main looper (AdView.loadAd, InterstitialAd.load).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
