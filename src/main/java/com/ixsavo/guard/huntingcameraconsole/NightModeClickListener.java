package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

// Класс описывающий обработчик нажатий в диалоге NightMode
final class NightModeClickListener implements View.OnClickListener {
    /**
     * Activity holding the current settings, the cached command text and the dialog widgets. This
     * listener writes to it directly.
     */
    final PhotoTrapRemoteControl owner;

    NightModeClickListener(PhotoTrapRemoteControl owner) {
        this.owner = owner;
    }

    /**
     * Stores the chosen option in the slot picked by nightModeIndex. It then shows the pending
     * icon, sends the command by SMS or cloud, and closes the dialog.
     */
    @Override
    public void onClick(View v) {
        // Запоминаем нажатую радиокнопку
        RadioButton cb = owner.modeRadioGroup.findViewById(owner.modeRadioGroup.getCheckedRadioButtonId());

        //  Определяем индекс RadioButton с нажатой опцией
        int index = owner.modeRadioGroup.indexOfChild(cb);

        // With nothing checked, index is -1 and no case matches. The command already in cachedText
        // is then the one sent.
        switch (index) {

            case 0: // Включаем принудительно ночной режим

                if (owner.nightModeIndex == 0) {
                    owner.nightModeState = "on";
                    //Запоминаем текст комманды
                    owner.cachedText = "$*Forcednightmode0*on";
                } else {
                    owner.nightModeFallback = "on";
                    owner.cachedText = "$*Forcednightmode1*on";
                }

                owner.nightModeText.setText(R.string.on);

                break;
            case 1: // второй и третий варианты выключают принудительный ночной режим

            case 2: //выключаем ночной режим
                if (owner.nightModeIndex == 0) {
                    owner.nightModeState = "off";
                    owner.cachedText = "$*Forcednightmode0*off";
                } else {
                    owner.nightModeFallback = "off";
                    owner.cachedText = "$*Forcednightmode1*off";
                }

                owner.nightModeText.setText(R.string.off);
                break;
        }

        //установка и отображения в виджете прогресс бара
        owner.findViewById(R.id.ForcednightmodePB).setVisibility(View.VISIBLE);
        owner.findViewById(R.id.ForcednightmodeSent).setVisibility(View.INVISIBLE);
        owner.findViewById(R.id.ForcednightmodeDeliv).setVisibility(View.INVISIBLE);

        // This runs whenever cloudReady is false, before the branch, so it also happens when the
        // command goes to the cloud.
        if (!owner.cloudReady)
            owner.registerSmsReceiver();
        // The last two arguments pair the column name with the value just stored for the active
        // slot, e.g. "forcednightmode1" and "off".
        if (!owner.cloudMode)//отправка SMS комманды
            owner.sendSms(owner.phoneNumber, owner.cachedText, owner.nightModeIndex == 0 ? "forcednightmode0" : "forcednightmode1", owner.nightModeIndex == 0 ? owner.nightModeState : owner.nightModeFallback);
        else //отправка комманды в облако
            FirebaseHelper.usersReference.child(owner.command).child("messages").setValue(owner.cachedText, new NightModeSendListener(this));

        //закрываем диалоговое обно
        owner.nightModeDialog.dismiss();


    }
}
