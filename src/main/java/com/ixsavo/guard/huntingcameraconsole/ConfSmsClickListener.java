/*
 * Sends the camera's confirmation-SMS setting, on or off, as chosen in a radio group of the
 * control activity. A click reads the checked mode and records it in the activity's confSmsEnabled
 * and cachedText fields. It then shows the progress indicator and sends the command, either by SMS
 * or, in cloud mode, by writing it to the user's Firebase messages node, where
 * ConfSmsCompletionListener finishes the work.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ConfSmsClickListener implements View.OnClickListener {
    final PhotoTrapRemoteControl outer;

    ConfSmsClickListener(PhotoTrapRemoteControl control) {
        outer = control;
    }

    @Override
    public final void onClick(View view) {
        RadioButton rb = outer.modeRadioGroup.findViewById(outer.modeRadioGroup.getCheckedRadioButtonId());
        // The mode is the checked button's position among the group's children, not its id: the
        // first child means on and the second means off. Any other index leaves confSmsEnabled and
        // cachedText as they were, and that earlier text is what gets sent.
        int checkedModeIndex = outer.modeRadioGroup.indexOfChild(rb);

        switch (checkedModeIndex) {
            case 0:// Mode radiobutton ON selected
                outer.confSmsEnabled = "on";
                outer.cachedText = "$*ConfSms*on";
                outer.confSmsText.setText(R.string.on);
                break;
            case 1:// Mode radiobutton OFF selected
                outer.confSmsEnabled = "off";
                outer.cachedText = "$*ConfSms*off";
                outer.confSmsText.setText(R.string.off);
                break;
        }
        outer.findViewById(R.id.ConfsmsSent).setVisibility(View.INVISIBLE);
        outer.findViewById(R.id.ConfsmsDeliv).setVisibility(View.INVISIBLE);
        outer.findViewById(R.id.ConfsmsPB).setVisibility(View.VISIBLE);
        if (!outer.cloudMode) {
            if (!outer.cloudReady)
                outer.registerSmsReceiver();
            outer.sendSms(outer.phoneNumber, outer.cachedText, "confsms", outer.confSmsEnabled);
        } else
            FirebaseHelper.usersReference.child(outer.command).child("messages").setValue(outer.cachedText, new ConfSmsCompletionListener(ConfSmsClickListener.this));
        outer.confSmsDialog.dismiss();
    }
}
