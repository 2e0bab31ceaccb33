/*
 * Broadcast receiver that updates the fragment's menu, toolbar subtitle, ad area and storage
 * dialog when a "nopurchase" or "purchase" action arrives. It reads state held on the fragment:
 * prefs, rootView, toolbar, adsLayout, storageDialog and the locale and SIM country codes. Any
 * other action, and an intent with no action, changes nothing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$12 extends BroadcastReceiver {
    /**
     * The fragment whose views and prefs this receiver changes; the nested click listeners reach
     * the fragment through this field.
     */
    final PhotogalleryCoverFragment fragment;

    PhotogalleryCoverFragment$12(PhotogalleryCoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // The menu container is looked up once per broadcast, and both branches read its tbadd
            // and tbads children.
            View menuView = this.fragment.rootView.findViewById(R.id.rlmenu);
            if (intent.getAction().equals("nopurchase")) {
                // setupAds runs only when enableYandexAdsInRussia is true and at least one country
                // code is "ru" or "be"; in every other case the consent request runs instead.
                // Example: pref true, locale "de", SIM "ru" leads to setupAds.
                if (!this.fragment.prefs.getBoolean("enableYandexAdsInRussia", false) || !this.fragment.localeCountry.equalsIgnoreCase("ru") && !this.fragment.simCountry.equalsIgnoreCase("ru") && !this.fragment.localeCountry.equalsIgnoreCase("be") && !this.fragment.simCountry.equalsIgnoreCase("be")) {
                    ((PhotogalleryView) this.fragment.getActivity()).requestConsent();
                } else {
                    ((PhotogalleryView) this.fragment.getActivity()).setupAds();
                }
                ((PhotogalleryView) this.fragment.getActivity()).resetStorageIfNeeded();
                // When showManageSubs is false, the manage-subscriptions entry is hidden and the
                // method returns before the subtitle or the storage dialog is touched.
                if (!this.fragment.prefs.getBoolean("showManageSubs", true)) {
                    menuView.findViewById(R.id.tbads).setVisibility(View.GONE);
                    return;
                }
                this.fragment.toolbar.setSubtitle(R.string.basicversion);
                // 0 is View.VISIBLE, so the entry is shown only while the tbadd item is visible.
                if (menuView.findViewById(R.id.tbadd).getVisibility() == 0) {
                    menuView.findViewById(R.id.tbads).setVisibility(View.VISIBLE);
                    menuView.findViewById(R.id.tbads).setOnClickListener(new PhotogalleryCoverFragment$12$1(this));
                }
                // Internal storage is reselected whenever the dialog exists, even if it is not
                // currently showing.
                if (this.fragment.storageDialog != null) {
                    ((RadioButton)this.fragment.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                }
            } else if (intent.getAction().equals("purchase")) {
                this.fragment.toolbar.setSubtitle(R.string.fullversion);
                // The manage link appears only when the package name contains "remoteguard" and
                // the saved product id starts with "subs". Any other purchase hides the entry.
                if (context.getPackageName().contains("remoteguard") && this.fragment.prefs.getString("purchasedProductId", "upgrade").startsWith("subs")) {
                    if (menuView.findViewById(R.id.tbadd).getVisibility() == 0) {
                        menuView.findViewById(R.id.tbads).setVisibility(View.VISIBLE);
                        ((TextView)menuView.findViewById(R.id.tbads).findViewById(R.id.tvmanagesubs)).setText(R.string.managesubs);
                        menuView.findViewById(R.id.tbads).setOnClickListener(new PhotogalleryCoverFragment$12$2(this));
                    }
                } else {
                    this.fragment.rootView.findViewById(R.id.rlmenu).findViewById(R.id.tbads).setVisibility(View.GONE);
                }
                this.fragment.adsLayout.setVisibility(View.GONE);
                // Unlike the nopurchase branch, this branch also requires the dialog to be
                // showing.
                if (this.fragment.storageDialog != null && this.fragment.storageDialog.isShowing()) {
                    ((RadioButton)this.fragment.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                }
            }
        }
    }
}
