/*
 * Confirms arming a camera and then sends the arm text by SMS. The text depends on the brand: the
 * brand tested below gets "#A#" and every other brand gets "*530*". The package-name check chooses
 * between sending directly and opening the message for composing. Cancel closes the dialog with no
 * action.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$18 implements View.OnClickListener {
    final Constants console;
    final BrandPhoneList.PhoneRecord camera;

    Constants$18(Constants console, BrandPhoneList.PhoneRecord camera) {
        this.console = console;
        this.camera = camera;
    }

    @Override
    public final void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(console.context, R.style.AlertDialogRoundedCornersWithTitle);
        builder.setMessage(R.string.armcamera);

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String ourPackage = console.context.getPackageName();

                if (ourPackage.contains("remoteguard")) {
                    // Both branches pick the same text by brand, so any change to a command has to
                    // be made in both places.
                    if (camera.brand.equals("bolyguard"))
                        console.sendSMS(camera, false, false, "#A#");
                    else
                        console.sendSMS(camera, false, false, "*530*");

                } else {
                    if (camera.brand.equals("bolyguard"))
                        console.composeSMS(camera, false, false, "#A#");
                    else
                        console.composeSMS(camera, false, false, "*530*");
                }

            }
        });

        builder.setNegativeButton(console.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
}
