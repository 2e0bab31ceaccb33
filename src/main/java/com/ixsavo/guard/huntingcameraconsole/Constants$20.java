/*
 * Confirms disarming a camera and sends the fixed text "#D#" by SMS, directly when the package
 * name contains "remoteguard" and through composeSMS otherwise.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$20 implements View.OnClickListener {
    final Constants console;
    final BrandPhoneList.PhoneRecord camera;

    Constants$20(Constants console, BrandPhoneList.PhoneRecord camera) {
        this.console = console;
        this.camera = camera;
    }

    @Override
    public final void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(console.context, R.style.AlertDialogRoundedCornersWithTitle);
        builder.setMessage(R.string.disarmcamera);

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ourPackage = console.context.getPackageName();
                if (ourPackage.contains("remoteguard")) {
                    console.sendSMS(camera, false, false, "#D#");

                } else {
                    console.composeSMS(camera, false, false, "#D#");
                }

            }
        });

        // A null listener still shows the cancel button, which only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }
}
