/*
 * Click handler for the alert-sound dialog's confirm button. It maps the checked radio button to
 * "on" or "off" and stores that, with the matching command text, in the owner. It then shows the
 * progress indicator, sends the command by SMS or by writing it under the owner's command node in
 * Firebase, and closes the dialog. The Firebase path reports back through
 * PhotoTrapRemoteControl$2$1.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$2 implements View.OnClickListener {
    private RadioGroup group;
    /**
     * Package-visible so the completion listener can reach the owner's fields and views.
     */
    final PhotoTrapRemoteControl owner;

    PhotoTrapRemoteControl$2(PhotoTrapRemoteControl control, RadioGroup radioGroup) {
        this.owner = control;
        this.group = radioGroup;
    }

    @Override
    public final void onClick(View view) {
        RadioGroup radioGroup = this.group;
        RadioButton button = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // This is the button's position among the group's children, not its id: 0 means on and 1
        // means off. Any other index, including -1 when nothing is checked, leaves alarmSound and
        // cachedText as they were, so the previous command is sent again.
        int index = this.group.indexOfChild(button);
        if (index != 0) {
            if (index == 1) {
                this.owner.alarmSound = "off";
                this.owner.cachedText = "$*Sound*off";
                this.owner.alarmSoundText.setText(this.owner.getString(R.string.off));
            }
        } else {
            this.owner.alarmSound = "on";
            this.owner.cachedText = "$*Sound*on";
            this.owner.alarmSoundText.setText(this.owner.getString(R.string.on));
        }

        view = this.owner.findViewById(R.id.AlertsoundSent);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.AlertsoundDeliv);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.AlertsoundPB);
        view.setVisibility(View.VISIBLE);
        // In SMS mode the receiver is registered before sendSms, and only when cloudReady is
        // false.
        if (!this.owner.cloudMode) {
            if (!this.owner.cloudReady) {
                this.owner.registerSmsReceiver();
            }

            PhotoTrapRemoteControl control = this.owner;
            control.sendSms(control.phoneNumber, this.owner.cachedText, "alertsound", this.owner.alarmSound);
        } else {
            // The message node sits under the child keyed by owner.command; the stored value and
            // the indicators are updated later by the completion listener.
            FirebaseHelper.usersReference.child(this.owner.command).child("messages").setValue(this.owner.cachedText, new PhotoTrapRemoteControl$2$1(this));
        }

        this.owner.alarmSoundDialog.dismiss();
    }
}
