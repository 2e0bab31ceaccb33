// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads; the client of an ad service
// that can't run here): an ad that failed; here no ad is ever shown.
package com.google.android.gms.ads;

public class AdError {
}
