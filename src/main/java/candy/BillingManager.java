/*
 * Holds a single BillingManager whose client is chosen once from the package name: packages ending
 * in ".amazon" use AmazonBillingClient, all others CandyBillingClient.
 */
package candy;

import android.app.Activity;

public class BillingManager {

    private final Activity activity;
    private final BillingClient client;

    private static volatile BillingManager INSTANCE;

    /**
     * The Activity from the first call decides the client; later arguments are ignored.
     */
    public static BillingManager getInstance(Activity activity) {

        if (INSTANCE == null) {
            synchronized (BillingManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingManager(activity);
                }
            }
        }
        return INSTANCE;
    }

    private BillingManager(Activity activity) {
        this.activity = activity;
        if (activity.getPackageName().endsWith(".amazon"))
            client = AmazonBillingClient.getInstance(activity);
        else
            client = CandyBillingClient.getInstance(activity);

    }

    public BillingClient getClient() {
        return client;
    }
}
