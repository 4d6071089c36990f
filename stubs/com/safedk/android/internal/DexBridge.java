// Stand-in for the SafeDK instrumentation bridge: the hook before Application.onCreate does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
