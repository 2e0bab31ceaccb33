/*
 * Handles the other button of the same settings dialog. It maps the command to the status key of
 * its section, calls control.updateStatus with that key, and then closes the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;

final class Sifar4Gcontrol$97 implements View.OnClickListener
{
    private Sifar4Gcontrol control;
    private String command;
    private Dialog dialog;

    Sifar4Gcontrol$97(Sifar4Gcontrol control, String command, Dialog dialog)
    {
        this.control = control;
        this.command = command;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // These keys are the same ones that Sifar4Gcontrol$96 passes to sendSms for each command.
        switch (this.command)
		{
			case "send":
				control.updateStatus("smsstatusSend");
				break;
			case "phones":
				control.updateStatus("smsstatusPhones");
				break;
			case "emails":
				control.updateStatus("smsstatusEmails");
				break;
			case "control":
				control.updateStatus("smsstatus");
				break;
			// An unknown command updates no status and only dismisses the dialog.
			default:
				break;
		}
        dialog.dismiss();
    }
}
