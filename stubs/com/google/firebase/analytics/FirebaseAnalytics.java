// Stand-in for Firebase Analytics: each event it is given is recorded to the Android log, with its
// parameters and their types.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

/**
 * Unlike Firebase, which uploads events, this stub only logs each one, keys sorted, every value
 * shown as its class name and text.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String LEVEL = "level";
        public static final String CURRENCY = "currency";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i("FirebaseAnalytics", "setUserId " + id);
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, String> logged = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                logged.put(key, value == null ? "null" : value.getClass().getSimpleName() + ":" + value);
            }
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + logged);
    }
}
