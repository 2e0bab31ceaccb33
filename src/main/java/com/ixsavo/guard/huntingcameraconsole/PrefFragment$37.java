/*
 * On a dialog click, recounts mails only when the phone key is exactly "common"; for any other key
 * the click does nothing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PrefFragment$37 implements android.content.DialogInterface.OnClickListener {

    PrefFragment$37(PrefFragment prefFragment, String s) {
        super();
        fragment = prefFragment;
        phone = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (phone.equals("common"))
            fragment.countMails();
    }

    private PrefFragment fragment;
    private String phone;
}
