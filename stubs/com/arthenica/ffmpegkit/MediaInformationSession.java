// Stand-in for FFmpegKit's MediaInformationSession (com.arthenica.ffmpegkit; not served here): one
// probe; its media information is null when the file could not be read.
package com.arthenica.ffmpegkit;

public class MediaInformationSession {
    private final MediaInformation mediaInformation;

    MediaInformationSession(MediaInformation mediaInformation) {
        this.mediaInformation = mediaInformation;
    }

    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
