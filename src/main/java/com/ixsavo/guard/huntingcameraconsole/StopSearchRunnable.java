package com.ixsavo.guard.huntingcameraconsole;

/**
 * StopSearchClickListener runs this on its own thread, so the 10 second join never blocks the UI
 * thread.
 */
final class StopSearchRunnable implements Runnable {
    @Override
    public final void run() {
        // Close the connection and the stream on a separate thread
        Thread runer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stream is closed even if closing the connection throws.
                    parent.owner.connection.close(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    parent.owner.stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        runer.start();
        // Wait for the closing thread, at most 10 seconds
        try {
            runer.join(10000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // Runs even after a timeout, while the closing thread may still be working.
        parent.owner.finish();
    }

    final StopSearchClickListener parent;

    StopSearchRunnable(StopSearchClickListener parent) {
        this.parent = parent;
    }
}
