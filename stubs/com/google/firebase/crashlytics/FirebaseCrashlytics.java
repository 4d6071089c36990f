// Stand-in for Firebase Crashlytics: what it is given is recorded to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Each call only reaches the Android log here, unlike Crashlytics, which sends it with crash
 * reports.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "recordException " + throwable);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }
}
