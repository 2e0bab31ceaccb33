/*
 * Unticks the checkbox with id chbx in the parent's view. The parent posts this 200 ms after
 * showing its unlock warning, so a locked box does not stay ticked.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.widget.CheckBox;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$57$2 implements Runnable {
    private PhotogalleryCoverFragment$57 parent;


    PhotogalleryCoverFragment$57$2(PhotogalleryCoverFragment$57 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ((CheckBox) parent.view.findViewById(R.id.chbx)).setChecked(false);
    }
}
