/*
 * Click handler that shows a help dialog built from the getapppwd layout and sized to wrap its
 * content. Its two buttons lead to the account pages for two-step verification and for app
 * passwords. The dialog instance is handed to each button listener so either one can dismiss it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$28 implements View.OnClickListener {
    final PhotogalleryCoverFragment fragment;

    PhotogalleryCoverFragment$28(PhotogalleryCoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = new Dialog(this.fragment.getActivity());
        View contentView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.getapppwd, null);
        dialog.setContentView(contentView);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, applied to both width and height.
        dialog.getWindow().setLayout(-2, -2);
        contentView.findViewById(R.id.btn2stepver).setOnClickListener(new PhotogalleryCoverFragment$28$1(this, dialog));
        contentView.findViewById(R.id.btnapppwd).setOnClickListener(new PhotogalleryCoverFragment$28$2(this, dialog));
        dialog.show();
    }
}
