package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for the confirm dialog: builds the SMS command for one settings group, sends it
 * and closes the dialog. Any command other than "control", "send" or "phones" is treated as the
 * email group.
 */
final class Sifar4Gcontrol$96 implements View.OnClickListener
{
    private Sifar4Gcontrol control;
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
        if (this.command.equals("control"))
        {
            // The "#"-separated command fields are positional. The literal fields ("1#0", "0",
            // "OFF") sit between values, so inserting or reordering a value shifts every field
            // after it.
            this.control.smsCommand = "$01*27#" + this.control.modeCode + "#" + this.control.fotoSizeCode + "#" + this.control.videoSizeCode + "#" + this.control.videoLength + "#" + this.control.fotoNumber + "#" + this.control.nightModeCode + "#" + this.control.cycleCode + "#1#0#" + this.control.senseCode + "#0#" + this.control.delayCode + "#" + this.control.delayTimeCode + "#0#" + this.control.timerCode + "#" + this.control.timerOnCode + "#" + this.control.timerOffCode + "#" + this.control.lapseCode + "#" + this.control.timer2OnCode + "#" + this.control.timer2OffCode + "#" + this.control.sendPictures + "#OFF#OFF#0#0#0#0$";
            // These are display values, not codes. The order matches the indices SmsSentReceiver
            // reads for "smsstatus": 0 = mode through 30 = flashPower, 31 fields in all.
            String params = this.control.mode + ";" + this.control.fotoSize + ";" + this.control.videoSize + ";" + this.control.videoLength + ";" + this.control.fotoNumber + ";" + this.control.nightMode + ";" + this.control.cycle + ";" + this.control.sense + ";" + this.control.camSwitch + ";" + this.control.delay + ";" + this.control.delayH + ";" + this.control.delayMin + ";" + this.control.delaySec + ";" + this.control.timer + ";" + this.control.timerOnHH + ";" + this.control.timerOnMin + ";" + this.control.timerOffHH + ";" + this.control.timerOffMin + ";" + this.control.lapse + ";" + this.control.lapseHH + ";" + this.control.lapseMM + ";" + this.control.lapseSS + ";" + this.control.timer2 + ";" + this.control.timer2OnHH + ";" + this.control.timer2OnMin + ";" + this.control.timer2OffHH + ";" + this.control.timer2OffMin + ";" + this.control.sendPhoto + ";" + this.control.sendVideo + ";" + this.control.sendPictures + ";" + this.control.flashPower + ";";
            control.sendSms(control.phoneNumber, control.smsCommand, "smsstatus",
                    params);

        }
        else if (this.command.equals("send"))
        {
            this.control.smsCommand = "$10*13#" + this.control.smsControlCode + "#" + this.control.sendSizeCode + "#" + this.control.mmsLimit + "#" + this.control.reportCode + "#0#0#" + this.control.mmsCode + "#" + this.control.smtpCode + "#" + this.control.ftpCode + "#0#0#0#0$";
			// Nine fields, in the order the "smsstatusSend" branch of SmsSentReceiver reads them
			// (indices 0 to 8).
			String params = this.control.smsControl + ";" + this.control.sendSize + ";" + this.control.mmsLimit + ";" + this.control.report + ";" + this.control.reportHH + ";" + this.control.reportMM + ";" + this.control.mms + ";" + this.control.smtp + ";" + this.control.ftp;
            control.sendSms(control.phoneNumber, this.control.smsCommand, "smsstatusSend",
                    params);

        }		
		else if(command.equals("phones"))
		{
			this.control.smsCommand = "$06*8#" + this.control.phone1 + "#" + this.control.phone2 + "#" + this.control.phone3 + "#" + this.control.phone4 + "#0#0#0#0$";
			// Four fields, read by index 0 to 3 in the "smsstatusPhones" branch of
			// SmsSentReceiver.
			String params = this.control.phone1 + ";" + this.control.phone2 + ";" + this.control.phone3 + ";" + this.control.phone4;
            control.sendSms(control.phoneNumber, this.control.smsCommand, "smsstatusPhones",
                    params);

		}
		else
		{
			this.control.smsCommand = "$08*8#" + this.control.email1 + "#" + this.control.email2 + "#" + this.control.email3 + "#" + this.control.email4 + "#0#0#0#0$";
			// Four fields, read by index 0 to 3 in the "smsstatusEmails" branch of
			// SmsSentReceiver.
			String params = this.control.email1 + ";" + this.control.email2 + ";" + this.control.email3 + ";" + this.control.email4;
            control.sendSms(control.phoneNumber, this.control.smsCommand, "smsstatusEmails",
                    params);

		}
        // Reached from every branch, so the dialog always closes after the send call.
        dialog.dismiss();
    }


}
