/*
 * Confirm button of a purchase-choice dialog. It keeps the activity, the dialog and the dialog's
 * inflated view so the rbpurchase radio button can still be read after the dialog is dismissed.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$39 implements View.OnClickListener {
    private ChooseCamera activity;
    private Dialog dialog;
    private View dialogView;

    ChooseCamera$39(ChooseCamera chooseCamera, Dialog dialog, View view) {
        this.activity = chooseCamera;
        this.dialog = dialog;
        this.dialogView = view;
    }

    /**
     * Closes the chooser first, then starts the purchase: "inapp" when rbpurchase is
     * checked, otherwise "subs".
     */
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (((RadioButton) this.dialogView.findViewById(R.id.rbpurchase)).isChecked()) {
            // BillingGoogle.instance is created lazily with this activity and then reused, so an
            // existing instance keeps the activity it was first built with.
            if (BillingGoogle.instance == null) {
                BillingGoogle.instance = new BillingGoogle(this.activity);
            }
            BillingGoogle billingGoogle = BillingGoogle.instance;
            // The product id comes from inappProductId and falls back to upgrade when unset.
            billingGoogle.launchPurchaseActivity(this.activity.prefs.getString("inappProductId", "upgrade"), "inapp");
            return;
        }
        if (BillingGoogle.instance == null) {
            BillingGoogle.instance = new BillingGoogle(this.activity);
        }
        BillingGoogle billingGoogle = BillingGoogle.instance;
        // The subscription id comes from subsProductId and falls back to subs6 when unset.
        billingGoogle.launchPurchaseActivity(this.activity.prefs.getString("subsProductId", "subs6"), "subs");
    }
}
