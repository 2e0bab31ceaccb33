/*
 * Second dialog button listener that restores the internal-storage choice by checking rbInternal
 * in the owner's storage dialog, which must be non-null.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$41$3 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$41 receiver;

    PhotogalleryCoverFragment$41$3(PhotogalleryCoverFragment$41 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((RadioButton)this.receiver.owner.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
    }
}
