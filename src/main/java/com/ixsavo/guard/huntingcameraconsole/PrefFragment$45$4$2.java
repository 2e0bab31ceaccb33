/*
 * Shows the unlock warning when the locked rl4 row is tapped. Builds whose package name contains
 * "remoteguard" offer Unlock, which runs startUnlock through PrefFragment$45$4$2$1, and Cancel.
 * Other builds only offer OK.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PrefFragment$45$4$2 implements android.view.View.OnClickListener {


    PrefFragment$45$4$2(PrefFragment$45$4 _pcls4) {
        super();
        this$2 = _pcls4;
    }

    @Override
    public final void onClick(View view) {
        android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(this$2.this$1.this$0.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
        if (this$2.this$1.this$0.getActivity().getPackageName().contains("remoteguard"))
            builder.setPositiveButton(R.string.unlock, new PrefFragment$45$4$2$1(this)).setNegativeButton(R.string.cancel, null);
        else
            builder.setPositiveButton(R.string.Ok, null);
        builder.show();
    }

    final PrefFragment$45$4 this$2;
}
