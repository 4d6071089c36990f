// Stand-in for the minified name under which the code calls Google Play services' availability
// check: n() is the shared instance, g(Context) the check. It shares GoogleApiAvailability's state.
package com.google.android.gms.common;

import android.content.Context;

public class g_2 extends GoogleApiAvailability {
    public static g_2 n() {
        return (g_2) getInstance();
    }

    public int g(Context context) {
        return isGooglePlayServicesAvailable(context);
    }
}
