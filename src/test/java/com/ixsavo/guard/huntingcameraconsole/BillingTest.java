/*
 * Tests the gallery screen's billing and ads under Robolectric. buy() starts PhotogalleryView, has
 * a new BillingGoogle launch a purchase, takes the launchPurchase intent the activity started and
 * hands it back to that activity, then runs the main looper so the answer is processed. PaidStore
 * decides what the store holds: a test seeds it with own() before buying, and tearDown clears it
 * and drops the static BillingGoogle.instance so nothing carries into the next test. Results are
 * read from the activity's prefs, the latest toast and the purchase/nopurchase local broadcasts
 * that listen() records in order.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.PaidStore;
import com.remoteguard.huntingcameraconsole.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Set by buy() or by a test that builds the activity itself; the billing tests read prefs and
     * the purchase outcome through these.
     */
    private ActivityController<PhotogalleryView> controller;
    private PhotogalleryView activity;
    /**
     * Local broadcast actions in arrival order; JUnit makes a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @After
    public void tearDown() {
        // Undoes PaidStore.own() so a product owned in one test does not make the next test's
        // store answer paid.
        PaidStore.clear();
        // The client is static and bound to one activity; clearing it makes the next buy() create
        // a client for its own activity.
        BillingGoogle.instance = null;
    }

    /** What the subscription dialog's OK does, and the store's answer on the launcher. */
    private void buy(String productId, String type) {
        // setup() takes the activity through create, start and resume before billing begins.
        controller = Robolectric.buildActivity(PhotogalleryView.class).setup();
        activity = controller.get();
        // Registered before the launch so the broadcast sent with the store's answer is not
        // missed.
        listen();
        BillingGoogle.instance = new BillingGoogle(activity);
        BillingGoogle.instance.launchPurchaseActivity(productId, type);
        // The launch is posted, so the looper must run before the started activity can be seen.
        ShadowLooper.idleMainLooper();
        // The launch shows up as an activity start recorded on the shadow; the next assertion
        // fails here if billing started anything else.
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("launchPurchase", launch.getAction());
        // Delivers the launch intent to the already running activity as a new intent, which is
        // where the store's answer is handled.
        controller.newIntent(launch);
        // Lets the work posted by that answer (prefs, toast, broadcast) finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private void listen() {
        // One receiver for both outcomes; it is never unregistered, so it lives as long as the
        // activity's local broadcast manager.
        IntentFilter filter = new IntentFilter("purchase");
        filter.addAction("nopurchase");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @Test
    public void aPurchaseReachesTheStoreWhichAnswersUnpaid() {
        // PaidStore has no product seeded here, so the store answers that nothing is paid.
        buy("subs6", "subs");
        assertEquals(activity.getString(R.string.purchaseunavailable), ShadowToast.getTextOfLatestToast());
        // With a default of true this also passes when the key is absent; the check after
        // queryPurchases uses false to prove the value was written.
        assertTrue(activity.prefs.getBoolean("notpaid", true));
        // The licence check finds no purchase either: the gate stays locked.
        BillingGoogle.instance.queryPurchases();
        ShadowLooper.idleMainLooper();
        // Default false: passes only because queryPurchases stored true.
        assertTrue(activity.prefs.getBoolean("notpaid", false));
        // Only the licence check broadcast: the refused purchase itself sent none.
        assertEquals(List.of("nopurchase"), broadcasts);
    }

    @Test
    public void aPurchaseTheStoreHoldsUnlocksTheFullVersion() throws Exception {
        // Seeds an owned inapp product named upgrade, the same id and type the purchase below asks
        // for.
        PaidStore.own("inapp", "upgrade");
        buy("upgrade", "inapp");
        // Default true, so this proves the purchase wrote false.
        assertFalse(activity.prefs.getBoolean("notpaid", true));
        assertEquals("upgrade", activity.prefs.getString("purchasedProductId", ""));
        assertFalse(activity.prefs.getBoolean("showManageSubs", true));
        assertEquals(activity.getString(R.string.purchaseAck), ShadowToast.getTextOfLatestToast());
        // The next licence check keeps it unlocked.
        activity.prefs.edit().putBoolean("notpaid", true).commit();
        BillingGoogle.instance.queryPurchases();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.prefs.getBoolean("notpaid", true));
        // One purchase broadcast from the buy and one from the licence check.
        assertEquals(List.of("purchase", "purchase"), broadcasts);
    }

    @Test
    public void anUnpaidStartSetsUpTheAdsWhoseFailedLoadsLeaveNoInterstitial() {
        // Written before the activity is built so its startup reads this freeze time.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("adsFreezeTime", 2000).commit();
        activity = Robolectric.buildActivity(PhotogalleryView.class).setup().get();
        // The frame shows while the camera list beside the gallery is open.
        activity.slidingPane.openPane();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Without this call the pane never reaches its open state in the test, and the ad frame
        // would not be set up.
        activity.slidingPane.computeScroll(); // the slide's last frame: Robolectric draws none
        // The camera list's licence check found no purchase: Google's ads come after the freeze time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Default false: the licence check must have stored true.
        assertTrue(activity.prefs.getBoolean("notpaid", false));
        // The field holds the banner from the layout, not a view built in code.
        assertSame(activity.findViewById(R.id.adView), activity.adView);
        // Interstitial loads fail under Robolectric, so none is kept.
        assertNull(activity.interstitialAd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adsfl).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ownadstxt).getVisibility());
        // Yandex's, where the camera list chooses them.
        activity.setupAds();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertSame(activity.findViewById(R.id.adViewYandex), activity.bannerAd);
        assertEquals(View.VISIBLE, activity.bannerAd.getVisibility());
        // As with Google's interstitial, a failed load leaves the field null.
        assertNull(activity.yandexInterstitialAd);
    }

    @Test
    public void closingTheStartWithinTheFreezeTimeStopsTheBannerTimers() {
        controller = Robolectric.buildActivity(PhotogalleryView.class).setup();
        activity = controller.get();
        // Starts the banner timers that the destroy below must cancel.
        activity.setupAds();
        // Closed (or turned) before the freeze time is over: the banners' views go with it.
        controller.pause().stop().destroy();
        // Runs well past any scheduled banner work; had a timer survived the destroy it could set
        // the banner fields again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // Both banner fields are null after destroy, and the timers did not bring them back.
        assertNull(activity.adView);
        assertNull(activity.bannerAd);
    }
}
