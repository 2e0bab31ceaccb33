/*
 * Opens a help dialog holding the alternate-mode checkbox and wires it to AlternCheckedListener,
 * which shares this listener's control. That control carries the altern flag, the mode dialog and
 * the database helper. The checkbox starts from the current altern value.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.remoteguard.huntingcameraconsole.R;

final class AlternClickListener implements  View.OnClickListener {

    final Sifar35Gcontrol control;

    AlternClickListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @SuppressLint("InflateParams")
    @Override
    public final void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(control, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle(R.string.help);
        RelativeLayout alternRelativeLayout = (RelativeLayout) LayoutInflater.from(control).inflate(R.layout.sif35_altern, null);
        builder.setView(alternRelativeLayout);


        CheckBox alternCheckBox = alternRelativeLayout.findViewById(R.id.checkBox34);
        // The listener is attached before setChecked. When altern is already "on", opening the
        // dialog fires it at once: the mode dialog views become visible and "on" is written to the
        // database again.
        alternCheckBox.setOnCheckedChangeListener(new AlternCheckedListener(this));
        if (control.altern.equals("on")) {
            alternCheckBox.setChecked(true);
        }
        // The Ok handler is empty. The button only closes the dialog, because every change has
        // already been saved by the checkbox listener.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {            }
        });
        builder.show();
    }
}
