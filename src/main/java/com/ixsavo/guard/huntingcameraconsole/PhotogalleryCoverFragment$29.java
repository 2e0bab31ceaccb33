/*
 * Click handler that shows an information dialog with one checkbox for update checks, pre-checked
 * from checkUpdates (true when unset). Each toggle is saved immediately by the multi-choice
 * listener, so the Ok button does nothing beyond closing the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$29 implements View.OnClickListener {
    final PhotogalleryCoverFragment fragment;

    PhotogalleryCoverFragment$29(PhotogalleryCoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        (new AlertDialog.Builder(this.fragment.getActivity(), R.style.Theme_AppCompat_Light_Dialog)).setTitle(R.string.information).setMultiChoiceItems(new CharSequence[]{this.fragment.getString(R.string.checkupdate)}, new boolean[]{this.fragment.prefs.getBoolean("checkUpdates", true)}, new PhotogalleryCoverFragment$29$2(this)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            private PhotogalleryCoverFragment$29 receiver;

            {
                this.receiver = PhotogalleryCoverFragment$29.this;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
