/*
 * Shows a help dialog for getting an app password. It inflates getapppwd into a plain Dialog sized
 * to its content, sets the then3 text, and wires the two-step verification button to
 * PrefFragment$45$1$1 and the app password button to PrefFragment$45$1$2. A new dialog is built on
 * each click and is not dismissed here.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class PrefFragment$45$1 implements android.view.View.OnClickListener {


    PrefFragment$45$1(PrefFragment$45 _pcls45) {
        super();
        this$1 = _pcls45;
    }

    @Override
    public final void onClick(View view) {
        final Dialog authDialog = new Dialog(this$1.this$0.getActivity());
        final View aview = LayoutInflater.from(this$1.this$0.getActivity()).inflate(R.layout.getapppwd, null);
        authDialog.setContentView(aview);
        authDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView)aview.findViewById(R.id.textView145)).setText(R.string.then3);
        aview.findViewById(R.id.btn2stepver).setOnClickListener(new PrefFragment$45$1$1(this));
        aview.findViewById(R.id.btnapppwd).setOnClickListener(new PrefFragment$45$1$2(this));
        authDialog.show();
    }

    final PrefFragment$45 this$1;
}
