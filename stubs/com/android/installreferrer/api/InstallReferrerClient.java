// Stand-in for the Play Install Referrer library's client. The Play Store's answers are the
// state below, which the host side may set as a Robolectric shadow would; a fresh device
// connects (OK) and has no referrer recorded.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static int setupResponse = InstallReferrerResponse.OK;
    public static String referrer;
    /** Host side: reading the details fails with this, as when the Play Store's service dies. */
    public static RemoteException readFailure;

    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = setupResponse == InstallReferrerResponse.OK;
        listener.onInstallReferrerSetupFinished(setupResponse);
    }

    public boolean isReady() {
        return connected;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected");
        }
        if (readFailure != null) {
            throw readFailure;
        }
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
        connected = false;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }
}
