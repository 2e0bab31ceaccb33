/*
 * Activity whose only content is a warning dialog showing the dberror19 message. The positive
 * button asks ActivityManager to clear all of this app's user data and then finishes. The negative
 * button just finishes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import com.remoteguard.huntingcameraconsole.R;

public class DbErrorDialog extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(com.remoteguard.huntingcameraconsole.R.string.warningtitle);
        builder.setMessage(com.remoteguard.huntingcameraconsole.R.string.dberror19);
        builder.setPositiveButton(com.remoteguard.huntingcameraconsole.R.string.okclear, new OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // clearApplicationUserData wipes the app's data and also kills the app, so
                // finish() may not run when the call succeeds. Any exception is printed, and
                // finish() still runs.
                try {
                    ((ActivityManager) DbErrorDialog.this.getApplicationContext().getSystemService("activity")).clearApplicationUserData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DbErrorDialog.this.finish();
            }
        });
        builder.setNegativeButton(com.remoteguard.huntingcameraconsole.R.string.cancel, new OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                DbErrorDialog.this.finish();
            }
        });
        builder.show();
    }
}
