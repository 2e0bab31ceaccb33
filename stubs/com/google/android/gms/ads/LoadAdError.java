// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads; the client of an ad
// service that can't run here): a failed load; here always "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
