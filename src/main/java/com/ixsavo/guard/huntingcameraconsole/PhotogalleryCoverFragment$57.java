/*
 * Handles ticking a checkbox that links a Google account. When "notpaid" is false or "allowGDrive"
 * is true, it looks up the last signed-in Google account. Only if there is none does it ask the
 * activity to connect with the account id, name and token passed to the constructor. Otherwise it
 * shows an unlock warning and schedules $57$2 to untick the box. Unticking does nothing here.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$57 implements CompoundButton.OnCheckedChangeListener {
    /**
     * These values are passed unchanged to connectDrive.
     */
    private String accountId, accountName, accountToken;
    final PhotogalleryCoverFragment owner;
    /**
     * $57$2 reads this view to find the checkbox it unticks.
     */
    final View view;


    PhotogalleryCoverFragment$57(PhotogalleryCoverFragment owner, String accountId, String accountName, String accountToken, View view) {
        this.owner = owner;
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountToken = accountToken;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!owner.prefs.getBoolean("notpaid", true) || owner.prefs.getBoolean("allowGDrive", false)) {
                // The result is stored on the owner, so the fragment sees the same account.
                owner.googleAccount = GoogleSignIn.getLastSignedInAccount(owner.getActivity());
                if (owner.googleAccount == null) {
                    PhotogalleryView photogallery = (PhotogalleryView) owner.getActivity();
                    photogallery.connectDrive(accountId, accountName, accountToken);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
                builder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
                if (owner.getActivity().getPackageName().contains("remoteguard")) {
                    // Only the "remoteguard" package can reach the subscription dialog; other
                    // packages get a single Ok button that does nothing.
                    builder.setPositiveButton(R.string.unlock, new PhotogalleryCoverFragment$57$1(this)).setNegativeButton(R.string.cancel, null);
                } else {
                    builder.setPositiveButton(R.string.Ok, null);
                }
                builder.show();
                // The box is unticked 200 ms later, not inside this callback; the no-argument
                // Handler posts to the calling thread's looper.
                new Handler().postDelayed(new PhotogalleryCoverFragment$57$2(this), 200);
            }
        }
    }
}
