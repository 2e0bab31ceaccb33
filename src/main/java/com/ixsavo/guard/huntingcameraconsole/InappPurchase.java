package com.ixsavo.guard.huntingcameraconsole;

/**
 * A screen that starts the purchase of the full version. PrefFragmentCommon's unlock dialog hands
 * the chosen kind, subscription or one-time purchase, to its host through it.
 */
interface InappPurchase {
    void launchSubscriptionFlow();

    void launchInappPurchaseFlow();
}
