/*
 * Starts the intent given at construction when the dialog button is pressed.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import android.widget.Toast;
import es.dmoral.toasty.Toasty;

final class Constants$8 implements DialogInterface.OnClickListener {
    private Constants console;
    private Intent intent;

    Constants$8(Constants console, Intent intent) {
        this.console = console;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // startActivity throws when no activity can handle the intent. Here the error is logged
        // and shown as an error toast, so the app keeps running.
        try {
            console.context.startActivity(this.intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(console.context, "Error", Toast.LENGTH_LONG).show();
        }
    }
}
