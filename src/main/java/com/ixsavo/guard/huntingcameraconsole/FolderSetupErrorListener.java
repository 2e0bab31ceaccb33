/*
 * Shows a short toast when finding or creating a camera folder on Drive fails; the exception
 * itself is neither shown nor logged.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.widget.Toast;

final class FolderSetupErrorListener implements com.google.android.gms.tasks.OnFailureListener {
    private FolderSetupSuccessListener outer;

    FolderSetupErrorListener(FolderSetupSuccessListener parent) { outer = parent; }

    @Override public final void onFailure(Exception e) {
        Toast.makeText(outer.outer.context, "Error creating camera folder on Google Drive", Toast.LENGTH_SHORT).show();
    }
}
