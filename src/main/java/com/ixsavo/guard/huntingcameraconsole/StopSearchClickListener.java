/*
 * Stop button handler for addCameraAsync: a finished searchTask just closes the activity.
 * Otherwise it sets stopRequested, cancels the task, shows a stopping message for either a
 * download or a search, and hands closing the connection and stream, and the final finish, to
 * StopSearchRunnable.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class StopSearchClickListener implements DialogInterface.OnClickListener {
    final addCameraAsync owner;
    private boolean downloading;

    StopSearchClickListener(addCameraAsync activity, boolean downloading) {
        this.owner = activity;
        this.downloading = downloading;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        if (owner.searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            owner.finish();
        } else {
            owner.stopRequested = true;
            owner.searchTask.cancel(true);
            if (downloading) {
                ((TextView)owner.findViewById(R.id.txtaddcam123)).setText(R.string.stoppingdownload);
            } else {
                ((TextView)owner.findViewById(R.id.txtaddcam123)).setText(R.string.stoppingsearching);
            }
            // The closing runs on a new thread, so the click returns while the connection and
            // stream are shut.
            new Thread(new StopSearchRunnable(this)).start();
        }
    }
}
