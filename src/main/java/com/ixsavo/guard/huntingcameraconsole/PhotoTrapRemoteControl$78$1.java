/*
 * Completion callback for the cloud write of a photo refresh request. On success it sends a local
 * "sms_sent" broadcast with param "photoreq" and value "0", the same tag and value
 * PhotoTrapRemoteControl$78 passes to sendSms on the SMS path. On failure it shows a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$78$1 implements DatabaseReference.CompletionListener
{
    private PhotoTrapRemoteControl$78 owner;
    
    PhotoTrapRemoteControl$78$1(final PhotoTrapRemoteControl$78 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onComplete(final DatabaseError error, final DatabaseReference databaseReference) {
        if (error == null) {
            // Unlike the other command callbacks, no database row is updated here; success is
            // reported only through this broadcast.
            LocalBroadcastManager.getInstance(this.owner.remote.getBaseContext()).sendBroadcast(new Intent("sms_sent").putExtra("param", "photoreq").putExtra("value", "0"));
        }
        else {
            Toast.makeText(this.owner.remote, this.owner.remote.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
