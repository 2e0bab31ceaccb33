/*
 * Runs when the cloud write of an external-sensor command finishes. It serves both the USB sensor
 * and the other sensor, and uses the handler's sensorUsb flag to pick the database column and the
 * set of status views. On success it stamps that column in the phototrap row for the current
 * camera phone with the state and the time of completion, then shows the sent mark. On failure it
 * only shows a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$96$1 implements DatabaseReference.CompletionListener
{
    /**
     * Supplies the host activity and the sensorUsb flag that chooses which sensor this result
     * belongs to.
     */
    private  PhotoTrapRemoteControl$96 clickListener;
    
    PhotoTrapRemoteControl$96$1( PhotoTrapRemoteControl$96 clickListener) {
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
            // Exactly one column is set. sensorusb receives usbSensorState and sensor receives
            // pirState, each as the state, an ampersand and the current epoch milliseconds.
            if (this.clickListener.sensorUsb) {
                contentValues.put("sensorusb", this.clickListener.host.usbSensorState + "&" + String.valueOf(System.currentTimeMillis()));
            }
            else {
                contentValues.put("sensor", this.clickListener.host.pirState + "&" + String.valueOf(System.currentTimeMillis()));
            }
            writableDatabase.update("phototrap", contentValues, s, array);
            writableDatabase.close();
            // The row is updated before the views are touched, so it is stamped even if a view
            // lookup throws, since that exception is dropped here.
            try {
                if (this.clickListener.sensorUsb) {
                    this.clickListener.host.findViewById(R.id.SensorusbSent).setVisibility(View.VISIBLE);
                    this.clickListener.host.findViewById(R.id.SensorusbDeliv).setVisibility(View.INVISIBLE);
                    this.clickListener.host.findViewById(R.id.SensorusbPB).setVisibility(View.INVISIBLE);
                }
                else {
                    this.clickListener.host.findViewById(R.id.SensorSent).setVisibility(View.VISIBLE);
                    this.clickListener.host.findViewById(R.id.SensorDeliv).setVisibility(View.INVISIBLE);
                    this.clickListener.host.findViewById(R.id.SensorPB).setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception ex) {}
        }
        else {
            Toast.makeText( this.clickListener.host, this.clickListener.host.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
