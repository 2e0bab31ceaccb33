/*
 * When the tip dialog's Ok is pressed, opens the EditCommon screen with extra "initial" set to
 * true and request code 32, so the fragment's result handling can tell that this screen returned.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class PhotogalleryCoverFragment$6$1 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$6 parent;


    PhotogalleryCoverFragment$6$1(PhotogalleryCoverFragment$6 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.startActivityForResult(new Intent(parent.owner.getActivity(), EditCommon.class).putExtra("initial", true), 32);
    }
}
