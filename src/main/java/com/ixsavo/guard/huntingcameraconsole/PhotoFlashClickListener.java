/*
 * Maps the checked radio button of the flash dialog to "forced", "auto" or "off" and stores it in
 * the slot picked by owner.nightModeIndex. It then updates the flash label and sends a
 * "$*Photoflash*" or "$*Photoflash1*" command. The sent and delivered icons are hidden and the
 * progress icon shown before sending. In cloud mode a PhotoFlashCompletionListener records the
 * value once the server answers.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

// Класс описывающий обработчик нажатий в диалоге PhotoFlash
final class PhotoFlashClickListener implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;

    PhotoFlashClickListener(PhotoTrapRemoteControl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Запоминаем нажатую радиокнопку
        RadioButton cb = owner.modeRadioGroup.findViewById(owner.modeRadioGroup.getCheckedRadioButtonId());

        //  Определяем индекс RadioButton с нажатой опцией
        int index = owner.modeRadioGroup.indexOfChild(cb);

        // The radio button's position in the group decides the option. With none checked, the
        // lookup finds no view and the index is -1, so no case runs and cachedText keeps its
        // previous command.
        switch (index) {

            case 0: // Включаем принудительную вспышку

                // Slot 0 writes flashState and any other index writes flashFallback; e.g. position
                // 1 at index 1 sets flashFallback to "auto" and cachedText to
                // "$*Photoflash1*auto".
                if (owner.nightModeIndex == 0) {
                    owner.flashState = "forced";
                    //Запоминаем текст комманды
                    owner.cachedText = "$*Photoflash*forced";
                } else {
                    owner.flashFallback = "forced";
                    owner.cachedText = "$*Photoflash1*forced";
                }

                owner.flashText.setText(R.string.flashforced);

                break;
            case 1://включаем автоматическую вспышку
                if (owner.nightModeIndex == 0) {
                    owner.flashState = "auto";
                    owner.cachedText = "$*Photoflash*auto";
                } else {
                    owner.flashFallback = "auto";
                    owner.cachedText = "$*Photoflash1*auto";
                }

                owner.flashText.setText(R.string.flashauto);

                break;

            case 2: //выключаем вспышку
                if (owner.nightModeIndex == 0) {
                    owner.flashState = "off";
                    owner.cachedText = "$*Photoflash*off";
                } else {
                    owner.flashFallback = "off";
                    owner.cachedText = "$*Photoflash1*off";
                }

                owner.flashText.setText(R.string.off);
                break;
        }

        //глушим значки, которые указывают передачу или получение
        owner.findViewById(R.id.PhotoflashSent).setVisibility(View.INVISIBLE);
        owner.findViewById(R.id.PhotoflashDeliv).setVisibility(View.INVISIBLE);
        //отображаем значок - передача данных
        owner.findViewById(R.id.PhotoflashPB).setVisibility(View.VISIBLE);

        // The SMS receiver is registered only on the SMS path, and only when cloudReady is false.
        if (!owner.cloudMode) {

            if (!owner.cloudReady)
                owner.registerSmsReceiver();
            // The key and value follow the same slot rule, e.g. "photoflash1" and "auto".
            owner.sendSms(owner.phoneNumber, owner.cachedText, owner.nightModeIndex == 0 ? "photoflash" : "photoflash1", owner.nightModeIndex == 0 ? owner.flashState : owner.flashFallback);
        } else //отправка комманды в облако
            FirebaseHelper.usersReference.child(owner.command).child("messages").setValue(owner.cachedText, new PhotoFlashCompletionListener(this));

        //закрываем диалоговое обно
        owner.flashDialog.dismiss();

    }
}
