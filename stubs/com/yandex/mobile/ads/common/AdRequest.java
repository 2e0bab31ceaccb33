// Stand-in for Yandex Mobile Ads' AdRequest (com.yandex.mobile.ads.common; not served by any
// registry here, and the client of an ad service that can't run here).
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
