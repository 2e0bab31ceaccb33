/*
 * Click handler that opens a Google account chooser through ACTION_VIEW, continuing to the app
 * passwords settings page. The fragment starting it is reached through this$2.this$1.this$0.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PrefFragment$45$1$2 implements android.view.View.OnClickListener {


    PrefFragment$45$1$2(PrefFragment$45$1 _pcls1) {
        super();
        this$2 = _pcls1;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://security.google.com/settings/security/apppasswords"));
        this$2.this$1.this$0.startActivity(intent);
    }

    private PrefFragment$45$1 this$2;
}
