// Stand-in for FFmpegKit's ReturnCode (com.arthenica.ffmpegkit; not served here).
package com.arthenica.ffmpegkit;

public class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
