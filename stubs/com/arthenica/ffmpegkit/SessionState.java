// Stand-in for FFmpegKit's SessionState (com.arthenica.ffmpegkit; not served here).
package com.arthenica.ffmpegkit;

public enum SessionState {
    RUNNING,
    COMPLETED
}
