/*
 * Sends the zoom value chosen in a number picker as a "$*zoom0*" or "$*zoom1*" command. It stores
 * the value in zoom0Value or zoom1Value according to owner.nightModeIndex and shows it on one of
 * two labels. The picker, the label choice and the dialog are passed in, so the same class works
 * for either label.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.remoteguard.huntingcameraconsole.R;

// Класс описывающий обработчик нажатий в диалоге Zoom
final class ZoomClickListener implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;
    private NumberPicker picker;
    /**
     * True writes the formatted value to zoomLabel and false writes it to zoomLabelAlt; the slot
     * choice does not depend on it.
     */
    private boolean primary;
    private Dialog dialog;

    ZoomClickListener(PhotoTrapRemoteControl owner, NumberPicker picker, boolean primary, Dialog dialog) {
        this.owner = owner;
        this.picker = picker;
        this.primary = primary;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only indices 0 and 1 are handled; e.g. picker 3 at index 1 sets zoom1Value to "3",
        // cachedText to "$*zoom1*3" and a label formatted from 3.0f.
        switch (owner.nightModeIndex) {


            case 0:
                owner.zoom0Value = String.valueOf(picker.getValue());
                owner.cachedText = "$*zoom0*" + owner.zoom0Value;
                //выводим значение
                if (primary) owner.zoomLabel.setText(owner.getString(R.string.zoom2, (float) picker.getValue()));
                else owner.zoomLabelAlt.setText(owner.getString(R.string.zoom2, (float) picker.getValue()));

                break;
            case 1:
                owner.zoom1Value = String.valueOf(picker.getValue());
                owner.cachedText = "$*zoom1*" + owner.zoom1Value;
                //выводим значение
                if (primary) owner.zoomLabel.setText(owner.getString(R.string.zoom2, (float) picker.getValue()));
                else owner.zoomLabelAlt.setText(owner.getString(R.string.zoom2, (float) picker.getValue()));

                break;
        }

        owner.findViewById(R.id.ZoomPB).setVisibility(View.VISIBLE);
        owner.findViewById(R.id.ZoomSent).setVisibility(View.INVISIBLE);
        owner.findViewById(R.id.ZoomDeliv).setVisibility(View.INVISIBLE);

        // The receiver is registered whenever cloudReady is false, on both send paths.
        if (!owner.cloudReady)
            owner.registerSmsReceiver();
        if (!owner.cloudMode)
            owner.sendSms(owner.phoneNumber, owner.cachedText, owner.nightModeIndex == 0 ? "zoom0" : "zoom1", owner.nightModeIndex == 0 ? owner.zoom0Value : owner.zoom1Value);
        else FirebaseHelper.usersReference.child(owner.command).child("messages").setValue(owner.cachedText, new ZoomCompletionListener(this));
        dialog.dismiss();

    }
}
