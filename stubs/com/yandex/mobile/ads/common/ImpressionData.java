// Stand-in for Yandex Mobile Ads' ImpressionData (com.yandex.mobile.ads.common; not served here,
// and the client of an ad service that can't run here). No ad is shown, so none is ever made.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
