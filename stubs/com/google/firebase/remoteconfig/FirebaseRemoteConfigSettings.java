// Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig; a client of a
// Google service that can't run here): nothing is fetched, so there is nothing to set.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
