/*
 * Handles the confirm button of the storage-choice dialog. It dismisses the dialog and records the
 * chosen location in preferences. The internal option stores the app data directory with
 * "storageConsole" set to "private". Otherwise the fragment's storageUri is stored with "sd" or
 * "internal", depending on owner.isRemovableStorage. When the copy checkbox is visible and ticked,
 * a $42$1 thread moves existing files. That thread and copyToDocumentTree share documentFile, so
 * it must be set before each copy.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.documentfile.provider.DocumentFile;

import com.remoteguard.huntingcameraconsole.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;

final class PhotogalleryCoverFragment$42 implements View.OnClickListener {
    final PhotogalleryCoverFragment owner;
    /**
     * This is the destination folder for copyToDocumentTree; it is set per device by the $42$1
     * worker thread.
     */
    DocumentFile documentFile;


    PhotogalleryCoverFragment$42(PhotogalleryCoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.storageDialog.dismiss();
        if (((RadioButton) owner.storageDialog.findViewById(R.id.rbInternal)).isChecked()) {
            // In this branch no files are moved; the activity is asked to reset storage after the
            // new directory is saved.
            owner.prefs.edit().putString("consoleDir", owner.getActivity().getApplicationInfo().dataDir).putString("storageConsole", "private").apply();
            ((PhotogalleryView) owner.getActivity()).resetStorageIfNeeded();
        } else {
            // A null storageUri leaves both preferences untouched, so a copy started below would
            // use whatever "consoleDir" already held.
            if (owner.storageUri != null) {
                if (owner.isRemovableStorage(owner.storageUri)) {
                    owner.prefs.edit().putString("consoleDir", owner.storageUri).putString("storageConsole", "sd").apply();
                    owner.prefs.edit().putString("storageConsole", "sd").apply();
                } else {
                    owner.prefs.edit().putString("consoleDir", owner.storageUri).putString("storageConsole", "internal").apply();
                    owner.prefs.edit().putString("storageConsole", "internal").apply();
                }
            }
            // Both conditions are required, so a hidden but ticked checkbox starts no copy.
            if ((owner.storageDialog.findViewById(R.id.chbxcopytoother).getVisibility() == View.VISIBLE) && ((CheckBox) owner.storageDialog.findViewById(R.id.chbxcopytoother)).isChecked()) {

                // Copying and database writes run off the UI thread so the click handler returns
                // at once.
                Thread copyUsbToUsbThread = new Thread(new PhotogalleryCoverFragment$42$1(this));
                copyUsbToUsbThread.start();
            }
        }
    }

    // Copies the file into the current document folder and deletes the original; returns the new URI or null.
    String copyToDocumentTree(File f) {
        DocumentFile documentFile2 = null;
        try {
            // If the name already exists, the copy is skipped and the source file stays where it
            // is.
            if (documentFile.findFile(f.getName()) != null) {
                return null;
            }
            documentFile2 = documentFile.createFile("*/*", f.getName());
            try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(f));
                 BufferedOutputStream out = new BufferedOutputStream(owner.getActivity().getContentResolver().openOutputStream(documentFile2.getUri()))) {
                // Bytes are copied one at a time through the buffered streams until read returns
                // -1.
                while (true) {
                    int c = stream.read();
                    if (c == -1) {
                        break;
                    }

                    out.write(c);
                }
            }
            // The source is deleted only after try-with-resources has closed both streams; a
            // failure before this point leaves the original in place.
            f.delete();
            return documentFile2.getUri().toString();
        } catch (Exception e) {
            // On any exception, the partly written target is removed, so a later run's findFile
            // check will not skip this file.
            if (documentFile2 != null) {
                documentFile2.delete();
            }
            return null;
        }
    }
}
