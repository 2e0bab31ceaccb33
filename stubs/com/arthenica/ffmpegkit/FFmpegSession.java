// Stand-in for FFmpegKit's FFmpegSession (com.arthenica.ffmpegkit; not served here): one command's
// run.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    private SessionState state = SessionState.RUNNING;
    private ReturnCode returnCode;

    FFmpegSession() {
    }

    synchronized void complete(ReturnCode code) {
        returnCode = code;
        state = SessionState.COMPLETED;
    }

    public synchronized ReturnCode getReturnCode() {
        return returnCode;
    }

    public synchronized SessionState getState() {
        return state;
    }
}
