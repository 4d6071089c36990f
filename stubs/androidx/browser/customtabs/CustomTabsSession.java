// Stand-in for androidx.browser's CustomTabsSession: the binder and browser component of a client.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.os.IBinder;

public final class CustomTabsSession {
    final IBinder binder;
    final ComponentName componentName;

    CustomTabsSession(IBinder binder, ComponentName componentName) {
        this.binder = binder;
        this.componentName = componentName;
    }
}
