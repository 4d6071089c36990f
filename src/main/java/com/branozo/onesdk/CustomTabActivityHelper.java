/*
 * Manages a connection to a browser's Custom Tabs service and launches URLs in Custom Tabs.
 * bindCustomTabsService connects to the package chosen by ASAAManager, and the connection callback
 * stores the client and warms it up. After that, getSession creates and caches one session. A
 * disconnect or unbindCustomTabsService clears the client and session, so getSession returns null
 * until the next connection.
 */
package com.branozo.onesdk;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.safedk.android.utils.Logger;

public class CustomTabActivityHelper {

    private static final String TAG = "CustomTabHelper";

    private CustomTabsClient mClient;
    private CustomTabsServiceConnection mConnection;

    private CustomTabsSession mCustomTabsSession;

    public static boolean openCustomTab(Context context,
                                        CustomTabsIntent customTabsIntent, Uri uri) {

        // Returns false only when the launch throws. A null uri launches nothing but still returns
        // true.
        try {
            safeLaunchUrl(customTabsIntent, context, uri);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    public void bindCustomTabsService(Context context) {
        // Skips binding when already connected. mClient is set only in the connection callback,
        // not by this method.
        if (mClient != null) return;

        final String packageName = ASAAManager.getPackageNameToUse(context);
        if (packageName == null) {
            Log.w(TAG, "No Custom Tabs supporting browser found.");
            return;
        }

        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(@NonNull ComponentName componentName, @NonNull CustomTabsClient customTabsClient) {
                mClient = customTabsClient;
                mClient.warmup(0);
                Log.i(TAG, "Custom Tabs Service connected and warmed up.");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
                mCustomTabsSession = null;
                Log.i(TAG, "Custom Tabs Service disconnected.");
            }
        };

        CustomTabsClient.bindCustomTabsService(context, packageName, mConnection);
    }

    public CustomTabsSession getSession() {
        if (mClient == null) {
            return null;
        }

        // The session is created on the first call after connecting and reused until a disconnect
        // or unbind clears it.
        if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(null);
        }

        return mCustomTabsSession;
    }

    public void unbindCustomTabsService(Context context) {

        // Only a connection made by bindCustomTabsService is unbound. Calling this again after
        // unbinding does nothing, because mConnection is then null.
        if (mConnection == null) return;

        context.unbindService(mConnection);
        mConnection = null;
        mClient = null;
        mCustomTabsSession = null;
    }

    // Logs the call and launches the url only when it is not null
    public static void safeLaunchUrl(CustomTabsIntent customTabsIntent,
                                     Context context, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if (uri == null) {
            return;
        }
        customTabsIntent.launchUrl(context, uri);
    }
}
