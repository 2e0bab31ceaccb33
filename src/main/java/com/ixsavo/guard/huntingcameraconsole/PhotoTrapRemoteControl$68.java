/*
 * Handles the confirm click of the video-sending mode dialog. It reads which radio button is
 * checked and stores the chosen mode in the activity's shared sendType and cachedText fields. It
 * then shows the progress indicator and sends the command, either by SMS or by writing it to the
 * cloud database with PhotoTrapRemoteControl$68$1 as the completion callback. The dialog is
 * dismissed right after the send is started, before any outcome is known.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$68 implements View.OnClickListener {
    final PhotoTrapRemoteControl remote;

    PhotoTrapRemoteControl$68(final PhotoTrapRemoteControl remote) {
        this.remote = remote;
    }

    @Override
    public final void onClick(final View view) {
        // The checked button is looked up by id and then turned into a position, so the switch
        // below depends on the order of children in the group, not on their ids.
        final RadioButton radioButton = remote.modeRadioGroup.findViewById(remote.modeRadioGroup.getCheckedRadioButtonId());
        // Position 0 means whole video and 1 means single frame. Any other index, such as -1 when
        // nothing is checked, leaves sendType and cachedText unchanged, so the previous command
        // text is sent again.
        switch (remote.modeRadioGroup.indexOfChild(radioButton)) {
            case 0: {
                remote.sendType = "video";
                remote.cachedText = "$*Send*video";
                remote.modeText.setText(R.string.wholevideo);
                break;
            }
            case 1: {
                remote.sendType = "frame";
                remote.cachedText = "$*Send*frame";
                remote.modeText.setText(R.string.frame);
                break;
            }
        }
        // Sent and delivered markers are hidden and the progress bar is shown until a send or
        // completion callback reports the outcome.
        remote.findViewById(R.id.SendvideomodeSent).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.SendvideomodeDeliv).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.SendvideomodePB).setVisibility(View.VISIBLE);
        if (!remote.cloudMode) {
            if (!remote.cloudReady) {
                remote.registerSmsReceiver();
            }
            remote.sendSms(remote.phoneNumber, remote.cachedText, "sendvideomode", remote.sendType);
        }
        else {
            // The command text replaces the "messages" value under the child keyed by command.
            // Success or failure is handled by PhotoTrapRemoteControl$68$1.
            FirebaseHelper.usersReference.child(remote.command).child("messages").setValue(remote.cachedText, new PhotoTrapRemoteControl$68$1(this));
        }
        remote.sendDialog.dismiss();
    }
}
