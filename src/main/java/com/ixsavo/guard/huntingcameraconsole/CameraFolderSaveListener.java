/*
 * Stores the id of a camera folder found or created on Drive in the gdrivefolders preferences,
 * keyed by name, an underscore and the phone's last four characters. If syncingFolders is set, it
 * then starts that camera's photo upload.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;

final class CameraFolderSaveListener implements com.google.android.gms.tasks.OnSuccessListener {
    private FolderSetupSuccessListener outer;
    private BrandPhoneList.PhoneRecord folder;

    CameraFolderSaveListener(FolderSetupSuccessListener parent, BrandPhoneList.PhoneRecord item) {
        super();
        outer = parent;
        folder = item;
    }

    @Override public final void onSuccess(Object result) {
        String folderId = (String) result;
        // Example: name Cam with phone +15551234 gives key Cam_1234. The phone needs at least four
        // characters, and uploadFolders and uploadPath read the id back with this same key.
        outer.outer.context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).edit().putString(folder.name +
                "_" + folder.phone.substring(folder.phone.length() - 4), folderId).commit();
        if (outer.outer.syncingFolders) outer.outer.uploadFolders(folder.phone, folder.name);
    }
}
