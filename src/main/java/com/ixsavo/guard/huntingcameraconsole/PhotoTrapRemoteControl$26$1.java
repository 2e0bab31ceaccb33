/*
 * Firebase completion callback for the archive-audio command. On success it does not write the
 * database itself. Instead it sends a local "sms_sent" broadcast carrying param "archiveaudio" and
 * the owner's archiveAudioState, which any receiver registered for "sms_sent" with the local
 * broadcast manager gets. On failure it shows a short toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$26$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$26 outerListener;

    PhotoTrapRemoteControl$26$1(PhotoTrapRemoteControl$26 listener) {
        this.outerListener = listener;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            Intent intent = (new Intent("sms_sent")).putExtra("param", "archiveaudio");
            // The value is read at completion time, so any change to archiveAudioState after
            // sending is what gets reported.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.outerListener.owner.getBaseContext()).sendBroadcast(intent.putExtra("value", this.outerListener.owner.archiveAudioState));
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_SHORT).show();
        }

    }
}
