/*
 * Chooses one billing client per process, holds it in a lazily created singleton, and hands it out
 * through getClient.
 */
package com.branozo.onesdk;

import android.app.Activity;

public class BillingManager {
    private static volatile BillingManager INSTANCE;

    private final Activity activity;
    private final BillingClient client;

    /**
     * Only the activity from the first call is used; later arguments are ignored.
     */
    public static BillingManager getInstance(Activity activity) {
        if (BillingManager.INSTANCE == null) {
            synchronized (BillingManager.class) {
                if (BillingManager.INSTANCE == null) {
                    BillingManager.INSTANCE = new BillingManager(activity);
                }
            }
        }

        return BillingManager.INSTANCE;
    }

    private BillingManager(Activity activity) {
        this.activity = activity;

        // A package name ending in ".amazon", such as com.example.game.amazon, selects Amazon
        // first. Otherwise a merge.channel metadata value of "amazon", in any letter case, does;
        // every other case uses MFBillingClient.
        String packageName = activity.getPackageName();
        if (packageName.endsWith(".amazon")) {
            client = AmazonBillingClient.getInstance(activity);
        } else {
            String channel = Platform.getMetaValue(activity, "merge.channel");
            if ("amazon".equalsIgnoreCase(channel)) {
                client = AmazonBillingClient.getInstance(activity);
            } else {
                client = MFBillingClient.getInstance(activity);
            }
        }
    }

    public BillingClient getClient() {
        return this.client;
    }
}
