/*
 * Runs after the user confirms copying into the folder the view was dropped on, and starts folder
 * selection with request code 37. On Android 10 and later, the picker intent comes from a storage
 * volume; earlier versions use a plain ACTION_OPEN_DOCUMENT_TREE intent.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.List;

final class PhotogalleryCoverFragment$56$1 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$56 parent;


    PhotogalleryCoverFragment$56$1(PhotogalleryCoverFragment$56 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which1) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StorageManager storageManager;
            storageManager = (StorageManager) parent.owner.getActivity().getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            // This uses the last entry of getStorageVolumes, so a device with a single volume gets
            // that one.
            parent.owner.startActivityForResult(volumes.get(volumes.size() - 1).createOpenDocumentTreeIntent(), 37);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
            parent.owner.startActivityForResult(intent, 37);
        }

    }
}
