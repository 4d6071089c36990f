// Stand-in for Google Play Billing's BillingClient (8.x shape). The Play store it talks to is plain host
// state, as a Robolectric shadow holds it: the catalogue (product id -> details) and the purchases the account
// owns, both empty on a fresh device. Answers come on the main looper. A launched purchase is never paid: the
// purchase sheet answers USER_CANCELED. Only a test may put a paid purchase in owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** Host side: the store's catalogue, by product id. */
    public static final Map<String, ProductDetails> catalogue = new HashMap<>();
    /** Host side: the purchases the account owns and has not consumed. */
    public static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * Builds without checks, whereas the library's build throws when no listener is set or
         * pending purchases for one-time products are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage(ready ? message : "Service disconnected.").build();
    }

    /**
     * Setup always succeeds with OK here, and onBillingServiceDisconnected is never called, unlike
     * the library, where setup can fail or the service can drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        answer(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Any feature string counts as supported while connected, unlike the library, which answers
     * FEATURE_NOT_SUPPORTED for features the store lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = catalogue.get(product.productId);
            if (details != null) {
                found.add(details);
            } else {
                unfetched.add(new UnfetchedProduct(product.productId, UnfetchedProduct.StatusCode.PRODUCT_NOT_FOUND));
            }
        }
        BillingResult result = result(BillingResponseCode.OK, "");
        answer(() -> l.onProductDetailsResponse(result, new QueryProductDetailsResult(found, unfetched)));
    }

    /**
     * The product type in params is ignored and every owned purchase is returned, unlike the
     * library, which returns only purchases of the requested type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> purchases = new ArrayList<>(owned);
        BillingResult result = result(BillingResponseCode.OK, "");
        answer(() -> l.onQueryPurchasesResponse(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean consumed = ready && owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        answer(() -> l.onConsumeResponse(result, params.purchaseToken));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(BillingResponseCode.OK, "");
        if (result.getResponseCode() == BillingResponseCode.OK) {
            BillingResult unpaid = result(BillingResponseCode.USER_CANCELED, "Purchase of " + params.productIds() + " canceled.");
            answer(() -> listener.onPurchasesUpdated(unpaid, null));
        }
        return result;
    }
}
