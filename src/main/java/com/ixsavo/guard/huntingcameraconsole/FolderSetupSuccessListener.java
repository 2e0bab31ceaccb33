/*
 * Runs once the root Drive folder is found or created. It saves the root id under
 * HuntingCameraConsole, where FolderSetupFailureListener can reuse it later. Under that root it
 * then requests the common folder when the common preference is enabled, plus one folder per
 * camera record that has a phone. CommonFolderSaveListener and CameraFolderSaveListener save the
 * resulting ids and may start uploads.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

final class FolderSetupSuccessListener implements OnSuccessListener {
    final GoogleDriveBackup outer;
    private ArrayList folders;

    FolderSetupSuccessListener(GoogleDriveBackup outerArg, ArrayList folders) {
        outer = outerArg;
        this.folders = folders;
    }

    @Override public final void onSuccess(Object result) {
        String folderId = (String) result;
        // apply writes in the background; the id is also passed straight on as folderId to the
        // requests below.
        outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).edit().putString("HuntingCameraConsole", folderId).apply();
        if (outer.context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
            final String smtpTo = outer.context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("smtpTo", "");
            GoogleDriveBackup.driveManager.getOrCreateFolder(smtpTo.replace("@", "_"), folderId)
                    .addOnSuccessListener(new CommonFolderSaveListener(this, smtpTo));
        }
        if (folders != null) {
            for (Object o : folders) {
                BrandPhoneList.PhoneRecord item = (BrandPhoneList.PhoneRecord) o;
                if (item.phone != null) {
                    // Example: name 15551234 with phone +15551234 gives folder 15551234, while
                    // name Cam with the same phone gives Cam_1234.
                    String folderName = item.phone.substring(1).equals(item.name) ? item.name :
                            item.name + "_" + item.phone.substring(item.phone.length() - 4);
                    GoogleDriveBackup.driveManager.getOrCreateFolder(folderName, folderId)
                            .addOnSuccessListener(new CameraFolderSaveListener(this, item))
                            .addOnFailureListener(new FolderSetupErrorListener(this));
                }
            }
        }
    }
}
