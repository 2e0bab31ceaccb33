/*
 * A repeating clock tick: each run writes the current time as 24-hour HH:mm:ss into the
 * SpromiseControl timeText and posts itself back on timeHandler with a 1000 ms delay. Once
 * started, it keeps running on that handler.
 */
package com.ixsavo.guard.huntingcameraconsole;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SpromiseControl$25$1 implements Runnable
{
    private SpromiseControl$25 owner;

    SpromiseControl$25$1(SpromiseControl$25 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // SimpleDateFormat uses the device's default time zone, so 2:05:09 PM shows as "14:05:09".
        this.owner.control.timeText.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));


        // The runnable posts itself again, so a second post from another click would start a
        // second, parallel tick.
        this.owner.control.timeHandler.postDelayed(this, 1000);
    }


}
