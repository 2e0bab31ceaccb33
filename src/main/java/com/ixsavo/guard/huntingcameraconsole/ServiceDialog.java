/*
 * Shows one alert that counts incoming camera messages from a sender and lets the user close it or
 * open them. Each accepted intent replaces the open dialog and bumps count, so while the activity
 * lives the dialog shows a running total. Either button resets count. "Read" opens the photo
 * gallery for MMS; for other types it opens the gallery in SMS mode plus the SMS list.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.remoteguard.huntingcameraconsole.R;

public class ServiceDialog extends Activity {

    String name;
    String type;
    String phone;
    String camType;
    /**
     * The number of messages announced since the last reset. onCreate zeroes it, so a fresh
     * activity starts counting from one.
     */
    int count = 0;
    AlertDialog dialog;
    private final Activity activity = this;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        count = 0;
        // Routing the launch intent through onNewIntent keeps the first launch and later intents
        // on the same path.
        onNewIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissing first keeps only one dialog on screen; the old one is replaced by a rebuilt
        // message.
        if (dialog != null) {
            dialog.dismiss();
        }
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        camType = intent.getStringExtra("camtype");
        type = intent.getStringExtra("type");
        // An intent missing any of the four extras closes the activity without changing count.
        if (name == null || phone == null || type == null || camType == null) {
            finish();
            return;
        }
        count++;
        // For example, the third SMS gives the "received" text, "3", "SMS", the "from" text, then
        // the name and the phone.
        String message = getString(R.string.received) + " " + count + " " + type + " " + getString(R.string.from2) + " " + name + " " + phone;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert));
        builder.setTitle(R.string.huntingcameraalert);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        count = 0;
                        ServiceDialog.this.dialog.dismiss();
                        ServiceDialog.this.finish();
                    }
                });
        builder.setNegativeButton(R.string.read, new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialogInterface, int which) {
                count = 0;
                if (type.equals("MMS")) {
                    Intent intent1 = new Intent(activity.getApplicationContext(),
                            PhotogalleryView.class);

                    intent1.putExtra("tname", name);
                    intent1.putExtra("phone", phone);
                    intent1.putExtra("camtype", camType);
                    startActivity(intent1);
                    dialog.dismiss();
                } else {
                    // Non-MMS types open the gallery with the "showSms" action first, then the SMS
                    // list for this phone and camera type.
                    Intent intent2 = new Intent(activity.getApplicationContext(),
                            PhotogalleryView.class).setAction("showSms").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    startActivity(new Intent(activity.getApplicationContext(), ShowSmsActivity.class).putExtra("pphone", phone).putExtra("camtype", camType));
                    dialog.dismiss();
                }
                finish();
            }
        });
        // Cancelling the dialog closes the activity but does not reset count.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

}
