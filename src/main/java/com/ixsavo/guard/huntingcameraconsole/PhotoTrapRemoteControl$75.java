/*
 * Applies the motion-detection settings dialog. It chooses outdoor or indoor from the sensor
 * switch and saves sensitivity, mode, scale and the mask matching that scale to the phototrap row.
 * It then builds a "$*Motion*" command from motionState, mode, orientation and scale. The command
 * goes out by SMS or by a cloud write with PhotoTrapRemoteControl$75$1 as callback, after which
 * the mode dialog is dismissed and dialogOpen is cleared.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$75 implements View.OnClickListener {
    final PhotoTrapRemoteControl remote;

    PhotoTrapRemoteControl$75(final PhotoTrapRemoteControl remote) {
        this.remote = remote;
    }

    @Override
    public final void onClick(final View view) {
        // recording is reset before the settings are saved and sent.
        remote.recording = false;
        if (remote.sensorSwitch.isChecked()) {
            remote.motionMode = "outdoor";
        }
        else {
            remote.motionMode = "indoor";
        }
        final SQLiteDatabase writableDatabase = remote.databaseHelper.getWritableDatabase();
        final String[] arr = { remote.phoneNumber };
        final ContentValues contentValues = new ContentValues();
        contentValues.put("sense", remote.senseLevel);
        contentValues.put("motionmode", remote.motionMode);
        contentValues.put("scale", remote.scale);
        // Only the mask for the current scale is written, and the other mask column keeps its
        // stored value. Scale "8" selects mask8, and every other scale selects mask16.
        if (remote.scale.equals("8")) {
            contentValues.put("mask8", remote.mask8);
        }
        else {
            contentValues.put("mask16", remote.mask16);
        }
        writableDatabase.update("phototrap", contentValues, "pphone=?", arr);
        writableDatabase.close();
        // The label and command describe the detection settings only when motionState is "on"; any
        // other state sends the plain off command.
        if (remote.motionState.equals("on")) {
            if (remote.motionMode.equals("outdoor")) {
                remote.motionLabel.setText(remote.getString(R.string.Outdoor) + " : " + remote.senseLevel);
            }
            else {
                remote.motionLabel.setText(remote.getString(R.string.Indoor) + " : " + remote.senseLevel);
            }
            // The outdoor suffix is "v" or "h" from vertical, then "c" for scale "8" or "f"
            // otherwise, then the mask. For example, sense "5", vertical, scale "8" and mask M
            // give "$*Motion*5;vcM".
            if (remote.motionMode.equals("outdoor")) {
                if (remote.vertical) {
                    if (remote.scale.equals("8")) {
                        remote.cachedText = "$*Motion*" + remote.senseLevel + ";vc" + remote.mask8;
                    }
                    else {
                        remote.cachedText = "$*Motion*" + remote.senseLevel + ";vf" + remote.mask16;
                    }
                }
                else if (remote.scale.equals("8")) {
                    remote.cachedText = "$*Motion*" + remote.senseLevel + ";hc" + remote.mask8;
                }
                else {
                    remote.cachedText = "$*Motion*" + remote.senseLevel + ";hf" + remote.mask16;
                }
            }
            else {
                // Indoor mode sends the sensitivity with ";aoff" and no mask.
                remote.cachedText = "$*Motion*" + remote.senseLevel + ";aoff";
            }
        }
        else {
            remote.cachedText = "$*Motion*off";
            remote.motionLabel.setText(remote.getString(R.string.off));
        }
        remote.findViewById(R.id.MotionPB).setVisibility(View.VISIBLE);
        remote.findViewById(R.id.MotionSent).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.MotionDeliv).setVisibility(View.INVISIBLE);
        // This check does not look at cloudMode, so the SMS receiver is registered whenever
        // cloudReady is false, even before a cloud send.
        if (!remote.cloudReady) {
            remote.registerSmsReceiver();
        }
        if (!remote.cloudMode) {
            // The SMS path is tagged "motion", with motionState as its value.
            remote.sendSms(remote.phoneNumber, remote.cachedText, "motion", remote.motionState);
        }
        else {
            FirebaseHelper.usersReference.child(remote.command).child("messages").setValue(remote.cachedText, new PhotoTrapRemoteControl$75$1(this));
        }
        remote.modeDialog.dismiss();
        // dialogOpen is cleared after the dismiss so the activity knows no mode dialog is showing.
        remote.dialogOpen = false;
    }
}
