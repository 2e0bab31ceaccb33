/*
 * Cancel listener that, when the dialog is dismissed with back or an outside tap, falls back to
 * internal storage by checking rbInternal in the owner's storage dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$41$4 implements DialogInterface.OnCancelListener {
    private PhotogalleryCoverFragment$41 receiver;

    PhotogalleryCoverFragment$41$4(PhotogalleryCoverFragment$41 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((RadioButton)this.receiver.owner.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
    }
}
