// Stand-in for Yandex Mobile Ads' AdRequestConfiguration (com.yandex.mobile.ads.common; not served
// here, and the client of an ad service that can't run here): the ad unit an interstitial loads.
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    private AdRequestConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
