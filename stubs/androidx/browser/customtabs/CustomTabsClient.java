// Stand-in for androidx.browser's CustomTabsClient: binds a browser's Custom Tabs service through
// Android's bindService and wraps the binder that the connection receives.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CustomTabsClient {
    private final IBinder service;
    private final ComponentName componentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName,
                                                CustomTabsServiceConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Answers whether the bound service is still there to warm up. */
    public boolean warmup(long flags) {
        return service != null && service.pingBinder();
    }

    public CustomTabsSession newSession(Object callback) {
        return new CustomTabsSession(service, componentName);
    }
}
