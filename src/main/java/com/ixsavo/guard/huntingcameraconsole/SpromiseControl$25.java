/*
 * Click handler for the time dialog of SpromiseControl. It starts the clock runnable
 * SpromiseControl$25$1 after 10 ms and closes timeDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class SpromiseControl$25 implements View.OnClickListener
{
    /**
     * This field is not private, because the runnable reaches timeText and timeHandler through
     * owner.control.
     */
    final SpromiseControl control;

    SpromiseControl$25(SpromiseControl control)
    {
        this.control = control;
    }

    @Override
    public final void onClick(View view)
    {
        // Each click posts a new runnable, and each one reposts itself.
        control.timeHandler.postDelayed(new SpromiseControl$25$1(this), 10);
        control.timeDialog.dismiss();
    }
}
