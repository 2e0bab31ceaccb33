/*
 * Asks for confirmation before requesting a report from a camera by SMS. On OK the request goes
 * through sendSMS when the package name contains "remoteguard" and through composeSMS otherwise.
 * Both calls set the third flag and pass no command text. Cancel does nothing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$17 implements View.OnClickListener {
    final Constants console;
    final BrandPhoneList.PhoneRecord camera;

    Constants$17(Constants console, BrandPhoneList.PhoneRecord camera) {
        this.console = console;
        this.camera = camera;
    }

    @Override
    public final void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(console.context, R.style.AlertDialogRoundedCornersWithTitle);

        // The brand tested here gets the GPS request message and every other brand gets the status
        // message. The call made on OK is the same for both.
        if (camera.brand.equals("keepguard"))
            builder.setMessage(R.string.requestgps);
        else
            builder.setMessage(R.string.requeststatus);

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String ourPackage = console.context.getPackageName();

                if (ourPackage.contains("remoteguard")) {
                    console.sendSMS(camera, false, true, null);
                } else {
                    console.composeSMS(camera, false, true, null);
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
