/*
 * Dismisses the activity's backup dialog on click, the same dialog the export and import listeners
 * also close.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class ChooseCamera$9 implements View.OnClickListener {
    ChooseCamera$9(ChooseCamera activity) { mActivity = activity; }
    private ChooseCamera mActivity;
    public final void onClick(View view) {
        mActivity.backupDialog.dismiss();
    }
}
