/*
 * Reacts to the battery optimization checkbox. When the package name contains "remote.guard" and
 * the box is checked, it asks the system directly to exempt this package. Otherwise it shows a tip
 * whose OK opens the settings list through PrefFragment$41$1 and whose Cancel does nothing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.remoteguard.huntingcameraconsole.R;

final class PrefFragment$41 implements android.widget.CompoundButton.OnCheckedChangeListener {

    PrefFragment$41(PrefFragment prefFragment, Dialog dialog) {
        super();
        fragment = prefFragment;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (fragment.getActivity().getPackageName().contains("remote.guard") && flag) {
            Intent intent = new Intent();
            intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            // The exemption request names this app through a package: URI, for example
            // package:com.example.app.
            intent.setData(Uri.parse((new StringBuilder("package:")).append(fragment.getActivity().getPackageName()).toString()));
            fragment.startActivity(intent);
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
            builder.setTitle(R.string.tip);
            int i;
            // A checked box shows the disableopt text and an unchecked box shows enableopt.
            if (flag)
                i = R.string.disableopt;
            else
                i = R.string.enableopt;
            builder.setMessage(i);
            builder.setPositiveButton("Ok", new PrefFragment$41$1(this));
            builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialoginterface, int i) {
                }
            });
            builder.show();
        }
        // Runs on both branches: the hosting dialog closes and the fragment's sign-in helper is
        // released.
        dialog.dismiss();
        fragment.releaseSignInHelper();
    }

    final PrefFragment fragment;
    private Dialog dialog;

}
