/*
 * Unlock button handler of the warning raised from the rl4 row. It calls startUnlock on the
 * fragment, reached through the outer listener chain.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PrefFragment$45$4$2$1 implements android.content.DialogInterface.OnClickListener {


    PrefFragment$45$4$2$1(PrefFragment$45$4$2 _pcls2) {
        super();
        this$3 = _pcls2;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        this$3.this$2.this$1.this$0.startUnlock();
    }

    private PrefFragment$45$4$2 this$3;
}
