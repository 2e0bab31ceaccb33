/*
 * Reads the checked option in the focus mode dialog and stores "auto" or "infinity" in the video
 * or photo field chosen by isVideo. It then sends a "$*FocusModeVideo*" or "$*FocusModePhoto*"
 * command by SMS or to the cloud. Before sending it shows the matching progress icon and hides the
 * sent and delivered icons. In cloud mode a FocusModeCompletionListener records the result.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioGroup;

import com.remoteguard.huntingcameraconsole.R;

// Класс описывающий обработчик нажатий в диалоге FocusMode
final class FocusModeClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; it selects the field, the command prefix, the icons and the key passed
     * to sendSms.
     */
    final boolean isVideo;
    final PhotoTrapRemoteControl owner;

    FocusModeClickListener(PhotoTrapRemoteControl owner, boolean isVideo) {
        this.owner = owner;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(View v) {
        // Находим группу радиокнопок
        RadioGroup cb = owner.modeDialog.findViewById(R.id.radiogroup);
        // With no option checked, the id matches neither case, so the stored mode and the label
        // stay unchanged, but the command is still rebuilt from the previous value.
        switch (cb.getCheckedRadioButtonId()) {
            case R.id.radioPIRoff:
                if (isVideo) {
                    owner.focusVideoMode = "auto";
                } else {
                    owner.focusPhotoMode = "auto";
                }
                owner.focusText.setText(R.string.focusauto);
                break;
            case R.id.radioPIRon:
                if (isVideo) {
                    owner.focusVideoMode = "infinity";
                } else {
                    owner.focusPhotoMode = "infinity";
                }
                owner.focusText.setText(R.string.focusinfinity);
                break;
        }

        if (isVideo) {
            owner.cachedText = "$*FocusModeVideo*" + owner.focusVideoMode;
        } else {
            owner.cachedText = "$*FocusModePhoto*" + owner.focusPhotoMode;
        }


        if (isVideo) {
            //установка и отображения в виджете прогресс бара
            owner.findViewById(R.id.FocusmodevideoPB).setVisibility(View.VISIBLE);
            owner.findViewById(R.id.FocusmodevideoSent).setVisibility(View.INVISIBLE);
            owner.findViewById(R.id.FocusmodevideoDeliv).setVisibility(View.INVISIBLE);
        } else {
            //установка и отображения в виджете прогресс бара
            owner.findViewById(R.id.FocusmodephotoPB).setVisibility(View.VISIBLE);
            owner.findViewById(R.id.FocusmodephotoSent).setVisibility(View.INVISIBLE);
            owner.findViewById(R.id.FocusmodephotoDeliv).setVisibility(View.INVISIBLE);
        }

        // The SMS receiver is registered whenever cloudReady is false, before the cloud-or-SMS
        // choice, so this also happens on the cloud path.
        if (!owner.cloudReady)
            owner.registerSmsReceiver();
        if (!owner.cloudMode)//отправка SMS комманды
            owner.sendSms(owner.phoneNumber, owner.cachedText, isVideo ? "focusmodevideo" : "focusmodephoto", isVideo ? owner.focusVideoMode : owner.focusPhotoMode);
        else //отправка комманды в облако
            FirebaseHelper.usersReference.child(owner.command).child("messages").setValue(owner.cachedText, new FocusModeCompletionListener(this));

        //закрываем диалоговое обно
        owner.modeDialog.dismiss();
    }
}
