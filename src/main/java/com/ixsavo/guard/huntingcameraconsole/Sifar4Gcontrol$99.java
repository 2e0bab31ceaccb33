/*
 * Runs when a Sifar4Gcontrol dialog is cancelled. It takes the same steps as the dismiss listener
 * Sifar4Gcontrol$98: it hides smsstatusPB, then hides the status view of the first open section
 * and refreshes it through updateStatus. The order is sendParamsOpen, phonesOpen, emailsOpen, and
 * otherwise the main "smsstatus" view.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$99 implements DialogInterface.OnCancelListener
{
    private Sifar4Gcontrol control;

    Sifar4Gcontrol$99(Sifar4Gcontrol control)
    {
        this.control = control;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        control.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
		// The flag order must match Sifar4Gcontrol$98, so that a cancel and a dismiss treat the
		// same section.
		if (control.sendParamsOpen)
		{
			control.findViewById(R.id.smsstatusSend).setVisibility(View.INVISIBLE);
			control.updateStatus("smsstatusSend");
		}
		else if (control.phonesOpen)
		{
			control.findViewById(R.id.smsstatusPhones).setVisibility(View.INVISIBLE);
			control.updateStatus("smsstatusPhones");
		}
		else if (control.emailsOpen)
		{
			control.findViewById(R.id.smsstatusEmails).setVisibility(View.INVISIBLE);
			control.updateStatus("smsstatusEmails");
		}
		else
		{
			control.findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
			control.updateStatus("smsstatus");
		}
    }
}
