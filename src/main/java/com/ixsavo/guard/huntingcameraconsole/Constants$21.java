/*
 * Handles a camera's control button according to its model. For one model it confirms a disarm,
 * sends "*531*" by SMS and stops there. That send is direct or composed depending on the package
 * name. Every other model starts a control screen picked by the switch, passing the phone and
 * display name as the "phone" and "tname" extras.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$21 implements View.OnClickListener {
    final Constants console;
    private String model;
    final BrandPhoneList.PhoneRecord camera;
    private String phone;
    private String name;

    Constants$21(Constants console, String model, BrandPhoneList.PhoneRecord camera, String phone, String name) {
        this.console = console;
        this.model = model;
        this.camera = camera;
        this.phone = phone;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {

        // This model gets no control screen: the button sends a disarm instead, and the return
        // keeps the intent code below from running.
        if (this.model.equals("suntek")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(console.context, R.style.AlertDialogRoundedCornersWithTitle);
            builder.setMessage(R.string.disarmcamera);

            builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String ourPackage = console.context.getPackageName();

                    if (ourPackage.contains("remoteguard")) {
                        console.sendSMS(camera, false, false, "*531*");

                    } else {
                        console.composeSMS(camera, false, false, "*531*");
                    }

                }
            });

            builder.setNegativeButton(console.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();

            return;

        } else {

            Intent intent = new Intent();

            // A model that is not listed here leaves the intent with no target class. Adding a
            // model means adding a case to this switch.
            switch (this.model) {
                case "balever":
                    intent.setClass(console.context, BaleverControl.class);
                    break;

                case "acorn":
                    intent.setClass(console.context, AcornControl.class);
                    break;

                case "wildguarder":
                    intent.setClass(console.context, WildguarderControl.class);
                    break;

                case "sifar":
                    intent.setClass(console.context, SifarControl.class);
                    break;

                case "sifar3g":
                    intent.setClass(console.context, Sifar3Gcontrol.class);
                    break;

                case "sifar35g":
                    intent.setClass(console.context, Sifar35Gcontrol.class);
                    break;

                case "sifar4g":
                    intent.setClass(console.context, Sifar4Gcontrol.class);
                    break;

                case "spromise":
                    intent.setClass(console.context, SpromiseControl.class);
                    break;

                case "bolyguard":
                    intent.setClass(console.context, BolyguardControl.class);
                    break;

                case "acorn3g":
                    intent.setClass(console.context, Acorn3gControl.class);
                    break;

                case "acorn4g":
                    intent.setClass(console.context, Acorn4gControl.class);
                    break;

                case "keepguard":
                    intent.setClass(console.context, KeepguardControl.class);
                    break;

                case "phototrap":
                    intent.setClass(console.context, PhotoTrapRemoteControl.class);
                    break;

                case "other":
                    intent.setClass(console.context, OtherControl.class);
                    break;
            }

            // Both extras are set whichever screen was chosen, so every control screen reads the
            // same two keys.
            intent.putExtra("phone", phone);
            intent.putExtra("tname", name);

            console.context.startActivity(intent);
        }
    }
}
