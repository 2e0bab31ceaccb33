/*
 * Builds and sends the camera-settings SMS for the Sifar4Gcontrol screen when a dialog's confirm
 * button is pressed. The command string picks one of four sections: main control, sending options,
 * phones, or e-mails. For that section it writes a '#'-separated SMS body into the shared
 * control.smsText, builds a ';'-separated copy of the raw values, and passes both to
 * control.sendSms together with a status key. It then closes the dialog. The order of the ';'
 * fields is the order in which SmsSentReceiver reads them back by index, so the two must change
 * together.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;

import java.util.Locale;

final class Sifar4Gcontrol$96 implements View.OnClickListener
{
    /**
     * The activity whose fields supply every value read here; smsText on it is overwritten by each
     * click.
     */
    private Sifar4Gcontrol control;
    /**
     * Selects the branch: "control", "send" or "phones"; any other string falls through to the
     * e-mail branch.
     */
    private String command;
    private Dialog dialog;

    Sifar4Gcontrol$96(Sifar4Gcontrol control, String command, Dialog dialog)
    {
        this.control = control;
        this.command = command;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The first three commands are tested in turn; the final else has no test, so a misspelt
        // command sends the e-mail SMS.
        if (this.command.equals("control"))
        {
            // The slots after the delay and timer codes carry their times: the delay's HH:MM:SS
            // from its pickers, then the switch-on and switch-off halves of timerCode and
            // timer2Code ("HH:MM", or "OFF" while that timer is off).
            this.control.delayTimeCode = String.format(Locale.US, "%02d:%02d:%02d", Integer.valueOf(this.control.delayHour),
                    Integer.valueOf(this.control.delayMinute), Integer.valueOf(this.control.delaySecond));
            // A timer code without a "-" splits into one element, so index 0 and length-1 are the
            // same: "08:00-18:00" gives on "08:00" and off "18:00", while "OFF" gives "OFF" for
            // both.
            String[] timerTimes = this.control.timerCode.split("-"), timer2Times = this.control.timer2Code.split("-");
            this.control.timerOnCode = timerTimes[0];
            this.control.timerOffCode = timerTimes[timerTimes.length - 1];
            this.control.timer2OnCode = timer2Times[0];
            this.control.timer2OffCode = timer2Times[timer2Times.length - 1];
            // The fixed "1#0#", "#0#" and trailing "OFF"/"0" slots are literal, so the field count
            // stays the same whatever the settings are.
            this.control.smsText = "$01*27#" + this.control.modeCode + "#" + this.control.photoSizeCode + "#" + this.control.videoSizeCode + "#" + this.control.videoLength + "#" + this.control.photoNumber + "#" + this.control.nightModeCode + "#" + this.control.cycleCode + "#1#0#" + this.control.senseCode + "#0#" + this.control.delayCode + "#" + this.control.delayTimeCode + "#0#" + this.control.timerCode + "#" + this.control.timerOnCode + "#" + this.control.timerOffCode + "#" + this.control.lapseCode + "#" + this.control.timer2OnCode + "#" + this.control.timer2OffCode + "#" + this.control.sendPictures + "#OFF#OFF#0#0#0#0$";
            // There are 31 fields (0 to 30), from mode through flashPower, plus a trailing ";".
            // For sifar4g, SmsSentReceiver's "smsstatus" branch reads indices 0 to 30 in this
            // exact order.
            String params = this.control.mode + ";" + this.control.photoSize + ";" + this.control.videoSize + ";" + this.control.videoLength + ";" + this.control.photoNumber + ";" + this.control.nightMode + ";" + this.control.cycle + ";" + this.control.sense + ";" + this.control.camSwitch + ";" + this.control.delayEnabled + ";" + this.control.delayHour + ";" + this.control.delayMinute + ";" + this.control.delaySecond + ";" + this.control.timer + ";" + this.control.timerOnHour + ";" + this.control.timerOnMinute + ";" + this.control.timerOffHour + ";" + this.control.timerOffMinute + ";" + this.control.lapseEnabled + ";" + this.control.lapseHour + ";" + this.control.lapseMinute + ";" + this.control.lapseSecond + ";" + this.control.timer2 + ";" + this.control.timer2OnHour + ";" + this.control.timer2OnMinute + ";" + this.control.timer2OffHour + ";" + this.control.timer2OffMinute + ";" + this.control.sendPhoto + ";" + this.control.sendVideo + ";" + this.control.sendPictures + ";" + this.control.flashPower + ";";
            // The third argument is the same key string that SmsSentReceiver tests as its param.
            control.sendSms(control.phone, control.smsText, "smsstatus",
                    params);

        }
        else if (this.command.equals("send"))
        {
            // The sending-options SMS uses its own prefix and fixed zero slots, and it is sent to
            // the same control.phone as the control SMS.
            this.control.smsText = "$10*13#" + this.control.smsControlCode + "#" + this.control.sendSizeCode + "#" + this.control.mmsLimit + "#" + this.control.reportCode + "#0#0#" + this.control.mmsCode + "#" + this.control.smtpCode + "#" + this.control.ftpCode + "#0#0#0#0$";
			// There are nine fields, and they match indices 0 to 8 of SmsSentReceiver's
			// "smsstatusSend" branch: SMS control, send size, MMS limit, report flag, hour,
			// minute, MMS, SMTP, FTP.
			String params = this.control.smsControl + ";" + this.control.sendSize + ";" + this.control.mmsLimit + ";" + this.control.reportEnabled + ";" + this.control.reportHour + ";" + this.control.reportMinute + ";" + this.control.mmsEnabled + ";" + this.control.smtpEnabled + ";" + this.control.ftpEnabled;
            control.sendSms(control.phone, this.control.smsText, "smsstatusSend",
                    params);

        }		
		else if(command.equals("phones"))
		{
			// All four phone slots are always sent, even when a phone field is empty, so each
			// position in the SMS stays fixed.
			this.control.smsText = "$06*8#" + this.control.phone1 + "#" + this.control.phone2 + "#" + this.control.phone3 + "#" + this.control.phone4 + "#0#0#0#0$";
			// These are read back as phone1 to phone4 at indices 0 to 3 by the "smsstatusPhones"
			// branch.
			String params = this.control.phone1 + ";" + this.control.phone2 + ";" + this.control.phone3 + ";" + this.control.phone4;
            control.sendSms(control.phone, this.control.smsText, "smsstatusPhones",
                    params);

		}
		else
		{
			// This branch is reached by "emails" and by any other command not matched above.
			this.control.smsText = "$08*8#" + this.control.email1 + "#" + this.control.email2 + "#" + this.control.email3 + "#" + this.control.email4 + "#0#0#0#0$";
			String params = this.control.email1 + ";" + this.control.email2 + ";" + this.control.email3 + ";" + this.control.email4;
            control.sendSms(control.phone, this.control.smsText, "smsstatusEmails",
                    params);

		}
        // The dialog closes after whichever branch ran, even if sendSms returned without sending.
        dialog.dismiss();
    }


}
