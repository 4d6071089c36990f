package net.garrimex.utils;

import android.content.Context;

/**
 * Resource ids by name in the host app's package, so the screens need no R class.
 */
public class ResResolver {
    private static Context context;

    /** Called by the host once, before any screen is created. */
    public static void init(Context context) {
        ResResolver.context = context.getApplicationContext();
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
