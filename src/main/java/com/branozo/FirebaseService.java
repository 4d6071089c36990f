/*
 * Handles Firebase Cloud Messaging events. Incoming messages are only logged: the sender, any data
 * payload and any notification body. Each non-empty refreshed registration token is stored in the
 * static Platform.FCM_TOKEN.
 */
package com.branozo;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branozo.onesdk.Platform;

public class FirebaseService extends FirebaseMessagingService {
    private String TAG = "FirebaseService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // A null or empty token leaves the previously stored value in place.
        if (!TextUtils.isEmpty(token)) {
            Platform.FCM_TOKEN = token;
        }
    }
}
