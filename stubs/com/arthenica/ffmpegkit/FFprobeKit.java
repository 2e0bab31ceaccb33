// Stand-in for FFmpegKit's FFprobeKit (com.arthenica.ffmpegkit; not served by any registry here),
// whose native ffprobe can't be had here: a probe tells what Android's MediaMetadataRetriever can
// (the duration, and whether there is a video and an audio stream), in ffprobe's JSON shape.
package com.arthenica.ffmpegkit;

import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class FFprobeKit {
    private FFprobeKit() {
    }

    public static MediaInformationSession getMediaInformation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            ParcelFileDescriptor descriptor = FFmpegKitConfig.safDescriptor(path);
            if (descriptor != null) retriever.setDataSource(descriptor.getFileDescriptor());
            else retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String duration = millis == null ? null : String.format(Locale.ROOT, "%.6f", Long.parseLong(millis) / 1000.0);
            JSONArray streams = new JSONArray();
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)))
                streams.put(new JSONObject().put("index", streams.length()).put("codec_type", "video").putOpt("duration", duration));
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)))
                streams.put(new JSONObject().put("index", streams.length()).put("codec_type", "audio").putOpt("duration", duration));
            JSONObject format = new JSONObject().put("filename", path).putOpt("duration", duration);
            return new MediaInformationSession(new MediaInformation(new JSONObject().put("streams", streams).put("format", format)));
        } catch (RuntimeException | JSONException e) {
            return new MediaInformationSession(null);
        } finally {
            FFmpegKitConfig.closeSafParameters(path);
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
