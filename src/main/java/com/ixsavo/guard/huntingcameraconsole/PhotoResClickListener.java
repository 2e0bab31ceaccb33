/*
 * Maps the checked radio button of the resolution dialog to "maximum", "middle" or "low" and
 * stores it in the slot picked by owner.nightModeIndex. It then updates statusText and sends a
 * "$*Picture*" or "$*Picture1*" command by SMS or to the cloud. Before sending, the progress icon
 * is shown and the sent and delivered icons are hidden. In cloud mode a PhotoResCompletionListener
 * stores the value on success.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoResClickListener implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;

    PhotoResClickListener(PhotoTrapRemoteControl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Запоминаем нажатую радиокнопку
        RadioButton cb = owner.modeRadioGroup.findViewById(owner.modeRadioGroup.getCheckedRadioButtonId());
        //  Определяем индекс RadioButton с нажатой опцией
        int index = owner.modeRadioGroup.indexOfChild(cb);
        // Positions 0, 1 and 2 in the radio group select the three resolutions; with nothing
        // checked the index is -1 and cachedText keeps its previous command.
        switch (index) {
            case 0:
                if (owner.nightModeIndex == 0) {
                    owner.photoResState = "maximum";
                    // The command uses the short token "max" while the stored field holds
                    // "maximum", and the field value is what goes to sendSms and to the database.
                    owner.cachedText = "$*Picture*max";
                } else {
                    owner.photoResFallback = "maximum";
                    owner.cachedText = "$*Picture1*max";
                }
                owner.statusText.setText(R.string.photoresmax);
                break;
            case 1:
                if (owner.nightModeIndex == 0) {
                    owner.photoResState = "middle";
                    owner.cachedText = "$*Picture*middle";
                } else {
                    owner.photoResFallback = "middle";
                    owner.cachedText = "$*Picture1*middle";
                }
                owner.statusText.setText(R.string.photoresmiddle);
                break;
            case 2:
                if (owner.nightModeIndex == 0) {
                    owner.photoResState = "low";
                    owner.cachedText = "$*Picture*low";
                } else {
                    owner.photoResFallback = "low";
                    owner.cachedText = "$*Picture1*low";
                }
                owner.statusText.setText(R.string.photoreslow);
                break;

        }//закрываем switch

        //глушим значки, которые указывают передачу или получение
        owner.findViewById(R.id.PhotoresSent).setVisibility(View.INVISIBLE);
        owner.findViewById(R.id.PhotoresDeliv).setVisibility(View.INVISIBLE);

        //отображаем значок - передача данных
        owner.findViewById(R.id.PhotoresPB).setVisibility(View.VISIBLE);

        if (!owner.cloudMode) {//отправка SMS комманды
            if (!owner.cloudReady)
                owner.registerSmsReceiver();
            // Slot 0 sends the key "photores" with photoResState, and any other index sends
            // "photores1" with photoResFallback.
            owner.sendSms(owner.phoneNumber, owner.cachedText, owner.nightModeIndex == 0 ? "photores" : "photores1", owner.nightModeIndex == 0 ? owner.photoResState : owner.photoResFallback);
        } else //отправка комманды в облако
            FirebaseHelper.usersReference.child(owner.command).child("messages").setValue(owner.cachedText, new PhotoResCompletionListener(this));

        // The dialog closes after either send path.
        owner.settingsDialog.dismiss();

    }
}
