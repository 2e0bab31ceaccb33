// Stand-in for FFmpegKit (com.arthenica.ffmpegkit; not served by any registry here): its settings.
// A content URI is handed to commands as a "saf:" parameter naming a file descriptor kept open here
// until a probe or command uses it.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FFmpegKitConfig {
    private static final Map<String, ParcelFileDescriptor> safParameters = new HashMap<>();

    private FFmpegKitConfig() {
    }

    public static synchronized String getSafParameterForRead(Context context, Uri uri) {
        try {
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (descriptor == null) return null;
            String parameter = "saf:" + descriptor.getFd();
            safParameters.put(parameter, descriptor);
            return parameter;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** No session history is kept, so there is nothing to clear. */
    public static void clearSessions() {
    }

    static synchronized ParcelFileDescriptor safDescriptor(String parameter) {
        return safParameters.get(parameter);
    }

    /** Closes the "saf:" descriptors that a probe or command named, once it is done with them. */
    static synchronized void closeSafParameters(String text) {
        for (Iterator<Map.Entry<String, ParcelFileDescriptor>> it = safParameters.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ParcelFileDescriptor> entry = it.next();
            if (!text.contains(entry.getKey())) continue;
            try {
                entry.getValue().close();
            } catch (IOException ignored) {
            }
            it.remove();
        }
    }
}
