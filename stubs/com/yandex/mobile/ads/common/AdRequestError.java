// Stand-in for Yandex Mobile Ads' AdRequestError (com.yandex.mobile.ads.common; not served here,
// and the client of an ad service that can't run here): why a load failed; here always "no fill".
package com.yandex.mobile.ads.common;

public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
