// Stand-in for FFmpegKit (com.arthenica.ffmpegkit; not served by any registry here), whose native
// ffmpeg can't be had here: a command runs nothing and completes, later on the main looper, with
// return code 1 (ffmpeg's failure code).
package com.arthenica.ffmpegkit;

import android.os.Handler;
import android.os.Looper;

public class FFmpegKit {
    private FFmpegKit() {
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession();
        new Handler(Looper.getMainLooper()).post(() -> {
            FFmpegKitConfig.closeSafParameters(command);
            session.complete(new ReturnCode(1));
            completeCallback.apply(session);
        });
        return session;
    }
}
