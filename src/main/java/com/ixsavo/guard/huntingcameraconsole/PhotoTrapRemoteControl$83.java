/*
 * Applies the interval dialog. It combines the two pickers into one count and builds
 * "$*Interval*<count>". It shows the progress indicator and sends the command by SMS or by a cloud
 * write with PhotoTrapRemoteControl$83$1 as callback. Finally it updates the interval label and
 * dismisses the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$83 implements View.OnClickListener
{
    final PhotoTrapRemoteControl remote;
    
    PhotoTrapRemoteControl$83(final PhotoTrapRemoteControl remote) {
        this.remote = remote;
    }
    
    @Override
    public final void onClick(final View view) {
        // The first picker is multiplied by 60 and added to the second; for example, 1 and 30 give
        // "90".
        remote.intervalValue = String.valueOf(remote.intervalHourPicker.getValue() * 60 + remote.intervalMinutePicker.getValue());
        remote.cachedText = "$*Interval*" + remote.intervalValue;
        remote.findViewById(R.id.IntervalSent).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.IntervalDeliv).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.IntervalPB).setVisibility(View.VISIBLE);
        if (!remote.cloudMode) {
            if (!remote.cloudReady) {
                remote.registerSmsReceiver();
            }
            remote.sendSms(remote.phoneNumber, remote.cachedText, "interval", remote.intervalValue);
        }
        else {
            FirebaseHelper.usersReference.child(remote.command).child("messages").setValue(remote.cachedText, new PhotoTrapRemoteControl$83$1(this));
        }
        // The label shows the two picker values separately, not the combined count; for example, 1
        // and 30 give "1M:30S".
        remote.intervalText.setText(remote.intervalHourPicker.getValue() + "M:" + remote.intervalMinutePicker.getValue() + "S");
        remote.intervalDialog.dismiss();
    }
}
