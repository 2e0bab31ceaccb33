/*
 * Handles failure to find or create the root Drive folder by falling back on a root id saved by an
 * earlier success. If no id was saved, it does nothing. Otherwise it repeats
 * FolderSetupSuccessListener's work inline with that id as the parent: first the common folder
 * when the common preference is enabled, then one folder per camera record. Each folder's id is
 * saved, and uploads start when the matching sync flag is set.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;

final class FolderSetupFailureListener implements OnFailureListener {
    final GoogleDriveBackup outer;
    private ArrayList folders;

    FolderSetupFailureListener(GoogleDriveBackup outerArg, ArrayList folders) {
        outer = outerArg;
        this.folders = folders;
    }

    @Override public final void onFailure(Exception e) {
        // The empty default means no earlier success stored HuntingCameraConsole, so there is no
        // parent to use and no toast is shown.
        if (!outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString("HuntingCameraConsole", "").isEmpty()) {
            if (outer.context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
                final String smtpTo = outer.context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("smtpTo", "");
                GoogleDriveBackup.driveManager.getOrCreateFolder(smtpTo.replace("@", "_"),
                        outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString("HuntingCameraConsole", ""))
                        .addOnSuccessListener(folderId -> {
                            outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).edit().putString(smtpTo, folderId).commit();
                            if (outer.syncingCommon) outer.uploadFolders("common", smtpTo);
                        });
            }
            if (folders != null) {
                for (Object o : folders) {
                    final BrandPhoneList.PhoneRecord item = (BrandPhoneList.PhoneRecord) o;
                    // Like the success path, this loop skips items with a null phone.
                    if (item.phone == null) continue;
                    // The folder is named name alone when name equals phone without its first
                    // character. The stored key is always name_last4.
                    final String folderName = item.phone.substring(1).equals(item.name) ? item.name :
                            item.name + "_" + item.phone.substring(item.phone.length() - 4);
                    GoogleDriveBackup.driveManager.getOrCreateFolder(folderName, outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString("HuntingCameraConsole", ""))
                            .addOnSuccessListener(folderId -> {
                                // The id is saved under name_last4 even when the folder is named
                                // by name alone, matching the key uploadFolders and uploadPath
                                // read.
                                outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).edit().putString(item.name +
                                        "_" + item.phone.substring(item.phone.length() - 4), folderId).commit();
                                if (outer.syncingFolders) {
                                    outer.uploadFolders(item.phone, item.name);
                                }
                            }).addOnFailureListener(e2 -> Toast.makeText(outer.context, "Error creating camera folder on Google Drive", Toast.LENGTH_SHORT).show());
                }
            }
        }
    }
}
