/*
 * Runs when a Sifar4Gcontrol dialog is dismissed. It hides the progress view smsstatusPB, then
 * hides the status view of whichever section is open and calls updateStatus with that view's key.
 * The sections are checked in a fixed order: sending options, phones, e-mails, and otherwise main
 * control.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$98 implements DialogInterface.OnDismissListener
{
    private Sifar4Gcontrol control;

    Sifar4Gcontrol$98(Sifar4Gcontrol control)
    {
        this.control = control;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // The progress view is hidden first and in every case, whichever section is open.
        control.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
			// If more than one open flag is true, the first in this order wins; if none is true,
			// the main "smsstatus" view is handled.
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
