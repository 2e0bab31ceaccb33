// Stand-in for Yandex Mobile Ads' AdRequestError (com.yandex.mobile.ads.common; not served here,
// and the client of an ad service that can't run here): a failed load; here always "no fill".
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
