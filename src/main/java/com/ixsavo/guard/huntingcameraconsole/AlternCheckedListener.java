/*
 * Responds to the alternate-mode checkbox in the help dialog built by AlternClickListener.
 * Checking it shows two views in the control's mode dialog and sets the shared altern flag to
 * "on". Unchecking hides them and sets "off". Each change is then saved to the sifar35g table.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CompoundButton;

import com.remoteguard.huntingcameraconsole.R;

final class AlternCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private AlternClickListener outer;

    AlternCheckedListener(AlternClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            outer.control.modeDialog.findViewById(R.id.textView133).setVisibility(View.VISIBLE);
            outer.control.modeDialog.findViewById(R.id.rbtnvideo).setVisibility(View.VISIBLE);
            outer.control.altern = "on";
        } else {
            outer.control.modeDialog.findViewById(R.id.textView133).setVisibility(View.GONE);
            outer.control.modeDialog.findViewById(R.id.rbtnvideo).setVisibility(View.GONE);
            outer.control.altern = "off";
        }
        // A writable database is opened and closed on every toggle. The update only touches rows
        // whose pphone equals control.phone, so nothing is written if no row has that phone.
        SQLiteDatabase database = outer.control.databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("altern", outer.control.altern);
        database.update("sifar35g", cv, "pphone=?", new String[]{outer.control.phone});
        database.close();
    }
}
