/*
 * Saves the common folder's id under the unchanged smtpTo address, which is the key uploadFolders
 * and uploadPath look up for common. If syncingCommon is set, it then starts the common-table
 * upload.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import com.google.android.gms.tasks.OnSuccessListener;

final class CommonFolderSaveListener implements OnSuccessListener {
    private FolderSetupSuccessListener outer;
    private String folderName;

    CommonFolderSaveListener(FolderSetupSuccessListener primary, String name) {
        outer = primary;
        folderName = name;
    }

    @Override public final void onSuccess(Object result) {
        String folderId = (String) result;
        outer.outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).edit().putString(folderName, folderId).commit();
        if (outer.outer.syncingCommon) outer.outer.uploadFolders("common", folderName);
    }
}
