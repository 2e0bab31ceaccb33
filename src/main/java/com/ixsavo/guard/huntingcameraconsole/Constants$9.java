/*
 * Opens HelpDialog when the dialog button is pressed.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class Constants$9 implements DialogInterface.OnClickListener {
    private Constants console;

    Constants$9(Constants console) {
        this.console = console;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        console.context.startActivity(new Intent(console.context, HelpDialog.class));
    }
}
