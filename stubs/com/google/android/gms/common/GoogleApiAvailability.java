// Stand-in for Google Play services' availability check. A fresh device has Play services
// (SUCCESS); the host side may set another status, as a shadow would.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    /** Host side: the status that the next checks answer. */
    public void setStatus(int status) {
        this.status = status;
    }
}
