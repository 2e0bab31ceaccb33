// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads; the client of an ad
// service that can't run here): why a load failed; here always "no fill" (code 3).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
