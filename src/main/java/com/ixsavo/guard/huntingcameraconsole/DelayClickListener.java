/*
 * Turns the delay picker's value into a "$*Delay*" or "$*Delay1*" command for the slot chosen by
 * owner.nightModeIndex. It stores the value in the owner and shows it, then sends the command by
 * SMS or to the cloud. In cloud mode a DelayCompletionListener later records the value and
 * switches the icons.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class DelayClickListener implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;

    DelayClickListener(PhotoTrapRemoteControl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Slot 0 keeps the value in delayState and any other index keeps it in delayFallback; e.g.
        // picker 30 at index 0 gives cachedText "$*Delay*30".
        if (owner.nightModeIndex == 0) {
            owner.delayState = String.valueOf(owner.delayPicker.getValue());
            owner.messageView.setText(owner.delayState);
            owner.cachedText = "$*Delay*" + owner.delayState;
        } else {
            owner.delayFallback = String.valueOf(owner.delayPicker.getValue());
            owner.messageView.setText(owner.delayFallback);
            owner.cachedText = "$*Delay1*" + owner.delayFallback;
        }


        //глушим значки, которые указывают передачу или получение
        owner.findViewById(R.id.DelaySent).setVisibility(View.INVISIBLE);
        owner.findViewById(R.id.DelayDeliv).setVisibility(View.INVISIBLE);

        //отображаем значок - передача данных
        owner.findViewById(R.id.DelayPB).setVisibility(View.VISIBLE);

        if (!owner.cloudMode) {//отправка SMS комманды
            if (!owner.cloudReady)
                owner.registerSmsReceiver();
            // The key "delay" or "delay1" and its value follow the same slot rule as the command
            // text.
            owner.sendSms(owner.phoneNumber, owner.cachedText, owner.nightModeIndex == 0 ? "delay" : "delay1", owner.nightModeIndex == 0 ? owner.delayState : owner.delayFallback);
        } else //отправка комманды в облако
            FirebaseHelper.usersReference.child(owner.command).child("messages").setValue(owner.cachedText, new DelayCompletionListener(this));


        //закрываем диалоговое обно
        owner.delayDialog.dismiss();


    }
}
