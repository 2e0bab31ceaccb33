/*
 * Handles confirmation in the external sensor dialog, which serves either the USB sensor or the
 * other sensor depending on the flag passed in. It reads the checked radio button to build an on
 * or off command, updates the matching status text, shows the matching progress bar, and sends the
 * command by SMS or through the cloud messages node. Unlike the other dialog handlers it writes
 * nothing to the local database itself. In cloud mode the state is stored by the completion
 * listener.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$96 implements View.OnClickListener
{
    final PhotoTrapRemoteControl host;
    /**
     * The options group whose checked child decides the new state by its position.
     */
    private  RadioGroup radioGroup;
    /**
     * True for the USB sensor. It chooses the state field, command prefix, status text, views and
     * column throughout this class and its completion listener.
     */
    final  boolean sensorUsb;
    
    PhotoTrapRemoteControl$96(final PhotoTrapRemoteControl host, final  RadioGroup radioGroup, final  boolean sensorUsb) {
        this.host = host;
        this.radioGroup = radioGroup;
        this.sensorUsb = sensorUsb;
    }
    
    @Override
    public final void onClick(final View view) {
        final RadioButton radioButton = this.radioGroup.findViewById(this.radioGroup.getCheckedRadioButtonId());
        // The position is used rather than the button id. Positions 0 and 1 both mean on and
        // position 2 means off. Any other position leaves the state and cachedText unchanged, so
        // the previous command text is sent again.
        switch (this.radioGroup.indexOfChild(radioButton)) {
            case 1:
            case 0: {
                if (this.sensorUsb) {
                    this.host.usbSensorState = "on";
                    // The trigger comes from a second option in the same dialog. With connect
                    // checked, the command becomes $*Externalusb*on*connect.
                    if (((RadioButton)this.host.externalDialog.findViewById(R.id.rgusbtriggerconnect)).isChecked()) {
                        this.host.usbTrigger = "connect";
                    }
                    else {
                        this.host.usbTrigger = "disconnect";
                    }
                    this.host.cachedText = "$*Externalusb*on*" + this.host.usbTrigger;
                    this.host.usbStatusText.setText(this.host.getString(R.string.on));
                    break;
                }
                this.host.pirState = "on";
                this.host.cachedText = "$*External*on";
                this.host.pirStatusText.setText(this.host.getString(R.string.on));
                break;
            }
            case 2: {
                if (this.sensorUsb) {
                    this.host.usbSensorState = "off";
                    this.host.cachedText = "$*Externalusb*off";
                    this.host.usbStatusText.setText(this.host.getString(R.string.off));
                    break;
                }
                this.host.pirState = "off";
                this.host.cachedText = "$*External*off";
                this.host.pirStatusText.setText(this.host.getString(R.string.off));
                break;
            }
        }
        if (this.sensorUsb) {
            this.host.findViewById(R.id.SensorusbSent).setVisibility(View.INVISIBLE);
            this.host.findViewById(R.id.SensorusbDeliv).setVisibility(View.INVISIBLE);
            this.host.findViewById(R.id.SensorusbPB).setVisibility(View.VISIBLE);
        }
        else {
            this.host.findViewById(R.id.SensorSent).setVisibility(View.INVISIBLE);
            this.host.findViewById(R.id.SensorDeliv).setVisibility(View.INVISIBLE);
            this.host.findViewById(R.id.SensorPB).setVisibility(View.VISIBLE);
        }
        // In SMS mode the column name, sensorusb or sensor, goes to sendSms together with the
        // state that matches it.
        if (!this.host.cloudMode) {
            if (this.host.cloudReady == false) {
                this.host.registerSmsReceiver();
            }
            if (this.sensorUsb) {
                this.host.sendSms(this.host.phoneNumber, this.host.cachedText, "sensorusb", this.host.usbSensorState);
            }
            else {
                this.host.sendSms(this.host.phoneNumber, this.host.cachedText, "sensor", this.host.pirState);
            }
        }
        else {
            // The write is asynchronous, and the dialog is dismissed before the listener runs.
            FirebaseHelper.usersReference.child(this.host.command).child("messages").setValue(this.host.cachedText, new PhotoTrapRemoteControl$96$1(this));
        }
        this.host.externalDialog.dismiss();
    }
}
