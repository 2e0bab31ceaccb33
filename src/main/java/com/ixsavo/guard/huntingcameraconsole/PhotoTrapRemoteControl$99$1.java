/*
 * Runs when the cloud write of an MMS-forwarding command finishes. On success it stamps the
 * phototrap row for the current camera phone with the MMS state and the time of completion, and
 * switches the sendmms status marks to sent. On failure it only shows a toast. Every value it uses
 * is read through the click handler that created it, at the moment onComplete runs.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$99$1 implements DatabaseReference.CompletionListener
{
    /**
     * Gives access to the host activity, whose database helper, phone number and MMS state are
     * read here.
     */
    private  PhotoTrapRemoteControl$99 clickListener;
    
    PhotoTrapRemoteControl$99$1( PhotoTrapRemoteControl$99 clickListener) {
        this.clickListener = clickListener;
    }
    
    @Override
    public final void onComplete(final DatabaseError databaseError, final DatabaseReference reference) {
        // A null error means the cloud write succeeded, and only then is the local row changed.
        if (databaseError == null) {
            final SQLiteDatabase writableDatabase = this.clickListener.host.databaseHelper.getWritableDatabase();
            final String[] array = new String[1];
            final String s = "pphone=?";
            array[0] = this.clickListener.host.phoneNumber;
            final ContentValues contentValues = new ContentValues();
            // Stored as the state, an ampersand and the current epoch milliseconds, for example
            // "on&" followed by that millisecond count.
            contentValues.put("sendmms", this.clickListener.host.mmsEnabled + "&" + String.valueOf(System.currentTimeMillis()));
            writableDatabase.update("phototrap", contentValues, s, array);
            writableDatabase.close();
            // The row is updated before the views are touched, so it is stamped even if a view
            // lookup throws, since that exception is dropped here.
            try {
                this.clickListener.host.findViewById(R.id.SendmmsSent).setVisibility(View.VISIBLE);
                this.clickListener.host.findViewById(R.id.SendmmsDeliv).setVisibility(View.INVISIBLE);
                this.clickListener.host.findViewById(R.id.SendmmsPB).setVisibility(View.INVISIBLE);
            }
            catch (Exception ex) {}
        }
        else {
            Toast.makeText( this.clickListener.host, this.clickListener.host.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
