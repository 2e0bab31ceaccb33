// Stand-in for FFmpegKit's MediaInformation (com.arthenica.ffmpegkit; not served here): what a
// probe found, as ffprobe's JSON ("streams", "format").
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class MediaInformation {
    private final JSONObject properties;

    MediaInformation(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getAllProperties() {
        return properties;
    }

    /** The duration in seconds, or null when it is not known. */
    public String getDuration() {
        JSONObject format = properties.optJSONObject("format");
        return format == null ? null : format.optString("duration", null);
    }
}
