/*
 * Wraps the Play Billing library as one shared instance that loads one-time product details,
 * launches purchases, restores owned purchases and consumes them. Results go to an IUnityPurchase
 * listener, and each step is logged to Firebase Analytics and Crashlytics. create builds the
 * underlying client and starts the connection, and it must run first because every other method
 * uses that client or handler. init registers the listener and product ids, after which
 * onBillingSetupFinished and resume fill productDetailsMap. purchase uses cached details or
 * queries them first, and onPurchasesUpdated feeds processPurchases, which keeps purchases in
 * _purchaseList until finish consumes them.
 */
package com.branozo.onesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.FeatureType;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFBillingClient extends BillingClient implements PurchasesUpdatedListener,
        BillingClientStateListener {

    /**
     * Double-checked singleton; volatile so another thread sees a fully built instance. destroy
     * sets it back to null, so the next getInstance builds a fresh one with the activity passed
     * then.
     */
    private static volatile MFBillingClient INSTANCE;
    private final String CLIENT_NOT_READY_MSG = "BillingClient is not ready.";
    private static final String TAG = "MFBillingClient";
    /**
     * Upper bound for the doubling retry delay in retryQuerySkuDetailsWithExponentialBackoff.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 300_000L; // 5 minutes
    /**
     * After a successful details query, refreshSkuDetailsRunnable is posted with this delay to
     * clear and refetch the cache.
     */
    private static final long SKU_EXPIRED_TIME_INTERVAL = 3_600_000L; // 1 hour

    /** tag for firebase analysis */
    private enum Stage {
        /**
         * Each value forms the event names "mf_iap_<value>" in reportEvent and
         * "mf_iap_<value>_start" in reportAnalytic.
         */
        SETUP("setup"),
        DETAIL("detail"),
        RESTORE("restore"),

        PURCHASE("purchase"),
        BILLING("billing"),
        PROCESS("process"),
        CONSUME("consume"),

        ERROR("error"),
        OPT("opt"),
        OPT_F("opt_f");

        private final String value;

        Stage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * get productdetails list json will get samp json below:
     *
     * [ { "productId":"cat_food",
     * "price":"NT$30.00",
     * "price_amount_micros":30000000,
     * "price_currency_code":"TWD"
     * },{ "productId":"cat_meat",
     * "price":"NT$120.00",
     * "price_amount_micros":120000000,
     * "price_currency_code":"TWD" } ]
     *
     */
    private String _getJsonStrOfProductDetailsList(@NonNull List<ProductDetails> list) {
        // Reads only the one-time offer of each product. Any exception, such as a product without
        // one-time offer details, is logged and recorded, and the method returns null rather than
        // a partial array.
        try {
            JSONArray array = new JSONArray();
            for (ProductDetails productDetails : list) {
                JSONObject product = new JSONObject();
                product.put("productId", productDetails.getProductId());
                product.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                product.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                product.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                array.put(product);
            }
            return array.toString();
        } catch (Exception e) {
            Log.w(TAG,"_getJsonStrOfProductDetailsList error:" + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Only the first call's activity is kept; later calls ignore their argument until destroy
     * clears the instance.
     */
    public static MFBillingClient getInstance(Activity activity) {
        if (INSTANCE == null) {
            //同步區塊
            synchronized (MFBillingClient.class) {
                if (INSTANCE == null) INSTANCE = new MFBillingClient(activity);
            }
        }

        return INSTANCE;
    }

    /**
     * Set by init. purchase, queryPurchases and the details callbacks call it directly, so init
     * has to come before them.
     */
    private IUnityPurchase purchaseListener;
    private final Activity activity;
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * Delay before the next details retry: starts at 500 ms and doubles after each failure, up to
     * 5 minutes.
     */
    private long reQueryDetailsMilliseconds = 500L;
    /**
     * Key: productId, Value: QueryProductDetailsParams.Product
     */
    private final Map<String, Product> productMap = new HashMap<>();

    /**
     * Purchases delivered through processPurchases and not yet consumed. The contains check stops
     * a purchase reported twice (as judged by Purchase.equals) from being stored twice, and finish
     * removes one entry per call.
     */
    private final List<Purchase> _purchaseList = new ArrayList<>();

    /**
     * Key: productId, Value: ProductDetails
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    private Handler handler;
    /**
     * True from the launch of a billing flow until 500 ms after its result arrives; while it is
     * true, resume skips its queries.
     */
    private boolean billingInProcess = false;
    /**
     * Becomes 1 once init has run, which enables the detail query in onBillingSetupFinished and
     * both queries in resume.
     */
    private int queriedWhenInit = 0;
    /**
     * Product id of the latest purchase call. processPurchases compares it with a purchase's
     * joined product ids to tell a fresh purchase from a restore.
     */
    private String purchasingSKU = "";

    private MFBillingClient(Activity activity) {
        this.activity = activity;
    }

    private void launchBillingFlow(ProductDetails productDetails, String userId) {

        reportAnalytic(Stage.BILLING);

        // The flow is launched later from the handler's looper, so this method returns before it
        // starts.
        handler.post(() -> {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            .build()
            );


            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(userId)
                    .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

            // Set whatever the response code. It is cleared only by the delayed resets in
            // processPurchases and onPurchasesUpdated.
            billingInProcess = true;
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            // Only non-OK launches are recorded as Crashlytics exceptions; the event is logged in
            // every case.
            boolean needReport = (responseCode != BillingResponseCode.OK);
            this.reportEvent(Stage.BILLING, responseCode, debugMessage, needReport);
        });
    }

    private void processPurchases(List<Purchase> purchasesList, boolean isRestore) {
        // A null list is reported even when no listener is set. A non-null list with no listener
        // is dropped without being stored.
        if (null == purchaseListener || null == purchasesList) {
            if (null == purchasesList) {
                // null purchaseList cause cannot restore
                reportEvent(Stage.PROCESS, BillingResponseCode.OK, "purchasesList is null", true);
            }
            return;
        }

        for (Purchase purchase : purchasesList) {
            if (!this._purchaseList.contains(purchase)) {
                this._purchaseList.add(purchase);
            }
            // For example ["cat_food"] gives "cat_food". A multi-product purchase gives "a,b",
            // which cannot match a single purchasingSKU, so it is delivered through
            // restoreComplete.
            String productId = TextUtils.join(",", purchase.getProducts());
            // Outside a restore, a purchase whose ids differ from purchasingSKU is still delivered
            // as a restore; only a match goes to purchaseComplete.
            if (isRestore || !purchasingSKU.equalsIgnoreCase(productId)) {
                purchaseListener.restoreComplete(BillingResponseCode.OK, productId,
                        "", purchase.getOriginalJson(), purchase.getSignature());
            } else {
                purchaseListener.purchaseComplete(BillingResponseCode.OK, productId,
                        "", purchase.getOriginalJson(), purchase.getSignature());
                // The flag clears 500 ms later, so a resume that fires right after the purchase
                // screen closes still skips its queries.
                handler.postDelayed(() -> billingInProcess = false, 500);
            }
        }
    }

    // Drops the cached product details and queries them again.
    private final Runnable refreshSkuDetailsRunnable = () -> {
        // Clearing first makes querySkuDetails request every registered product again, since it
        // skips ids that are already cached.
        productDetailsMap.clear();
        querySkuDetails();
    };

    private void querySkuDetails() {
        // Returns silently when nothing is registered, the client is not connected, or every
        // registered product is cached. onBillingSetupFinished and resume call it again later.
        if (productMap.isEmpty()) return;

        if (!billingClient.isReady()) {
            return;
        }

        List<Product> list = new ArrayList<>();
        for (String key : productMap.keySet()) {
            if (!productDetailsMap.containsKey(key)) {
                list.add(productMap.get(key));
            }
        }
        if (list.isEmpty()) return;

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams, (billingResult, productDetailsResult) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingResponseCode.OK) {
                        // process product details result.
                        List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                        // An empty details list leaves the cache, the listener and the refresh
                        // timer untouched.
                        if (!productDetailsList.isEmpty()) {
                            for (ProductDetails productDetails : productDetailsList) {
                                productDetailsMap.put(productDetails.getProductId(), productDetails);
                            }
                            String productDetailsJson = _getJsonStrOfProductDetailsList(productDetailsList);

                            // The JSON covers only the products returned by this query, not the
                            // whole cache, and is null if building it failed.
                            purchaseListener.updateProducts(productDetailsJson);
                            // Removing before posting leaves a single pending refresh, one hour
                            // after the latest successful query.
                            handler.removeCallbacks(refreshSkuDetailsRunnable);
                            handler.postDelayed(refreshSkuDetailsRunnable, SKU_EXPIRED_TIME_INTERVAL);
                        }

                        // process get product details failed result.
                        List<UnfetchedProduct> unfetchedProductList =
                                productDetailsResult.getUnfetchedProductList();
                        if (!unfetchedProductList.isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            for (UnfetchedProduct unfetchedProduct : unfetchedProductList) {
                                sb.append(unfetchedProduct.getProductId())
                                        .append("=")
                                        .append(unfetchedProduct.getStatusCode())
                                        .append(",");
                            }
                            // Products that came back unfetched are reported with code 10 and a
                            // message of "id=status," pairs, which ends in a trailing comma.
                            this.reportEvent(Stage.DETAIL, 10, sb.toString(), true);
                        }
                    } else {
                        // handle failure.
                        String msg = billingResult.getDebugMessage();
                        this.reportEvent(Stage.DETAIL, responseCode, msg, true);
                        // Only a failed response schedules a retry; unfetched products are
                        // reported but not retried.
                        retryQuerySkuDetailsWithExponentialBackoff();
                    }
                }
        );
    }

    @SuppressLint("MissingPermission")
    private void reportAnalytic(Stage stage) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // For example Stage.BILLING logs "mf_iap_billing_start" with no parameters.
        firebaseAnalytics.logEvent("mf_iap_" + stage.getValue() + "_start", null);
    }

    @SuppressLint("MissingPermission")
    private void reportEvent(Stage stage, int code, String msg, boolean needException) {
        // For example CONSUME with code 22 writes the Crashlytics log line "mf_iap_consume:
        // code=22, msg=…" and the event "mf_iap_consume" with code=22. With needException it also
        // records "mf_iap_consume_22". Any exception from reporting is swallowed so billing work
        // goes on.
        try {
            String target = "mf_iap_" + stage.getValue();
            String value = "code=" + code + ", msg=" + msg;

            FirebaseCrashlytics.getInstance().log(target + ": " + value);

            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.logEvent(target, bundle);

            if (needException) {
                MFIAPException exception = new MFIAPException(target + "_" + code);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        } catch (Exception ignored) {
        }
    }

    private static class MFIAPException extends Exception {
        /**
         * The message is "mf_iap_<stage>_<code>", so the recorded non-fatal names both stage and
         * code.
         */
        public MFIAPException(String target) {
            super(target);
        }
    }

    /**
     * Queries the owned in-app purchases. Found purchases go through processPurchases as restores;
     * when doCallback is set, failures and empty results are reported through restoreComplete.
     */
    public void queryPurchases(boolean doCallback) {
        // Code 3 is always reported here; the listener hears about it only when doCallback is set.
        if (!billingClient.isReady()) {
            reportEvent(Stage.RESTORE, 3, CLIENT_NOT_READY_MSG, true);

            if (doCallback) {
                purchaseListener.restoreComplete(3, "", CLIENT_NOT_READY_MSG, "", "");
            }
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(ProductType.INAPP)
                .includeSuspendedSubscriptions(false)
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            String msg;
            if (responseCode == BillingResponseCode.OK) {
                // An empty OK result is not reported to Crashlytics and reaches the listener only
                // through the -100 callback below.
                if (purchasesList.isEmpty()) {
                    msg = "queryPurchases: purchase result empty or null.";
                } else {
                    // process restore succeeded purchases.
                    processPurchases(purchasesList, true);
                    // Returning skips the failure callback, because processPurchases reports each
                    // purchase through restoreComplete.
                    return;
                }
            } else {
                msg = String.format(Locale.US, "queryPurchases: %s(%d).", debugMessage, responseCode);
                // queryPurchases failed
                reportEvent(Stage.RESTORE, responseCode, msg, true);
            }

            // queryPurchases failed or result empty
            if (doCallback) {
                // Empty and failed results share code -100 and are told apart only by msg.
                purchaseListener.restoreComplete(-100, "", msg, "", "");
            }
        });
    }

    public void finish(String productId) {
        reportAnalytic(Stage.CONSUME);
        // Codes are chosen in priority order: an empty list gives 22, then an empty productId
        // gives 33, otherwise 3. For example, a disconnected client with no stored purchases
        // reports 22.
        if (!billingClient.isReady() || _purchaseList.isEmpty() || TextUtils.isEmpty(productId)) {
            // 1. purchaseList is empty; productId is null or empty
            int code = 3;
            String msg = CLIENT_NOT_READY_MSG;

            if (_purchaseList.isEmpty()) {
                code = 22;
                msg = "There is not purchase to consume.";
            } else if (TextUtils.isEmpty(productId)) {
                code = 33;
                msg = "productId is empty.";
            }
            reportEvent(Stage.CONSUME, code, msg, true);
            // 2. BillingClient not ready.
            return;
        }

        // 3. normal process
        for (int i = 0; i < _purchaseList.size(); i++) {
            Purchase purchase = _purchaseList.get(i);
            // Only the first stored purchase that contains productId is consumed per call.
            if (purchase.getProducts().contains(productId)) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    boolean needReport = responseCode != BillingResponseCode.OK;
                    reportEvent(Stage.CONSUME, responseCode, debugMessage, needReport);
                };
                billingClient.consumeAsync(consumeParams, listener);
                // Removed before the consume result arrives, so a failed consume is only reported.
                // Removing during the loop is fine because break follows immediately.
                _purchaseList.remove(purchase);
                break;
            }
        }
    }

    public void init(String productList, IUnityPurchase pListener) {
        this.purchaseListener = pListener;
        // Marked before the readiness check so onBillingSetupFinished queries the details if the
        // connection completes later.
        queriedWhenInit = 1;
        if (!TextUtils.isEmpty(productList)) {
            // For example "cat_food,,cat_meat" registers two products: the empty entry is skipped
            // and already registered ids are kept. Entries are not trimmed, so " cat_meat" keeps
            // its space.
            String[] array = productList.split(",");
            for (String sku : array) {
                if (TextUtils.isEmpty(sku)) continue;
                if (!productMap.containsKey(sku)) {
                    Product product = Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(ProductType.INAPP)
                            .build();
                    productMap.put(sku, product);
                }
            }
        }
        // If the client is not ready, the details wait for onBillingSetupFinished or resume.
        if (billingClient.isReady()) {
            querySkuDetails();
        }
    }

    @Override
    public void create() {
        // Handler() binds to the calling thread's looper, so create needs a thread with a looper,
        // and all posted work runs there.
        handler = new Handler();
        PendingPurchasesParams pendingPurchasesParams =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts() // Enable support for one-time products
                        .build();
        // The client reports purchase results to onPurchasesUpdated and accepts pending one-time
        // purchases. onBillingServiceDisconnected attempts no reconnection itself.
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .enableAutoServiceReconnection().build();

        // the setup result arrives in onBillingSetupFinished
        billingClient.startConnection(this);
    }

    @Override
    public void resume() {
        // Skipped during a billing flow, so returning from the purchase screen does not also
        // deliver the new purchase through restoreComplete via queryPurchases.
        if (billingClient != null && !billingInProcess && queriedWhenInit == 1) {
            querySkuDetails();
            queryPurchases(false);
        }
    }

    @Override
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Cancels the pending one-hour detail refresh.
            handler.removeCallbacks(refreshSkuDetailsRunnable);
        }

        // Cleared even if create never ran, so the next getInstance always builds a new instance.
        INSTANCE = null;
    }

    private void retryQuerySkuDetailsWithExponentialBackoff() {

        // Successive failures post retries after 500, 1000, 2000 ms and so on, up to 300000 ms.
        // The delay is doubled after posting, so the first retry uses 500.
        handler.postDelayed(this::querySkuDetails, reQueryDetailsMilliseconds);
        // 2x the previous duration or the maximum value.
        reQueryDetailsMilliseconds = Math.min(reQueryDetailsMilliseconds * 2,
                RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    private void startQueryProductAndContinuePay(String productId, String developerPayload) {
        // If ProductDetails is not supported, the purchase fails at once with -96 and no query is
        // made.
        BillingResult result = billingClient.isFeatureSupported(FeatureType.PRODUCT_DETAILS);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            purchaseListener.purchaseComplete(-96,
                    productId,
                    "Client does not support ProductDetails.",
                    "",
                    "");
            return;
        }
        reportAnalytic(Stage.OPT);
        Product product = Product.newBuilder()
                .setProductId(productId)
                .setProductType(ProductType.INAPP)
                .build();
        List<Product> list = new ArrayList<>();
        list.add(product);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams, (billingResult, productDetailsResult) -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    if (billingResult.getResponseCode() == BillingResponseCode.OK &&
                            !productDetailsResult.getProductDetailsList().isEmpty()) {
                        List<ProductDetails> pList = productDetailsResult.getProductDetailsList();
                        ProductDetails productDetails = pList.get(0);
                        // Exactly the requested product must come back; anything else fails with
                        // -97, e.g. "expect size: 1=2, productId: cat_food=cat_meat".
                        if (pList.size() == 1 && productDetails.getProductId().equals(productId)) {
                            reportEvent(Stage.OPT, responseCode, debugMessage, false);
                            // Caches the details so the next purchase of this id skips the query.
                            productDetailsMap.put(productId, productDetails);
                            launchBillingFlow(productDetails, developerPayload);
                        } else {

                            int code = -97;
                            String msg = String.format(Locale.US, "expect size: 1=%d, productId: %s=%s",
                                    pList.size(), productId, productDetails.getProductId());

                            reportEvent(Stage.OPT_F, code, msg, true);

                            purchaseListener.purchaseComplete(code, productId, msg, "", "");
                        }
                    } else {
                        // handle failure.
                        if (responseCode == BillingResponseCode.OK) {
                            // An OK response with no details becomes -98, so the listener never
                            // sees OK for a purchase that did not start.
                            responseCode = -98;
                            debugMessage = "product details list is empty.";
                        }
                        this.reportEvent(Stage.OPT_F, responseCode, debugMessage, true);
                        purchaseListener.purchaseComplete(responseCode, productId, debugMessage, "", "");
                    }
                }
        );

    }

    public void purchase(String productId, String developerPayload) {
        // Play services is checked first. When it is unavailable, the call fails with 99 and the
        // availability code goes in the message; purchasingSKU is left unchanged.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {
            String msg = String.format(Locale.US, "Google Play services is not available(%d).", code);
            this.reportEvent(Stage.ERROR, 99, msg, true);
            purchaseListener.purchaseComplete(99, productId, msg, "", "");
            return;
        }
        // Set before the readiness check so processPurchases can match the coming purchase against
        // it.
        purchasingSKU = productId;
        if (!billingClient.isReady()) {
            String msg = CLIENT_NOT_READY_MSG;
            this.reportEvent(Stage.ERROR, 3, msg, true);
            purchaseListener.purchaseComplete(3, productId, msg, "", "");
            return;
        }
        // An uncached product is queried first, and the purchase continues from that query's
        // callback.
        if (!productDetailsMap.containsKey(productId)) {
            startQueryProductAndContinuePay(productId, developerPayload);
            return;
        }
        ProductDetails productDetails = productDetailsMap.get(productId);
        launchBillingFlow(productDetails, developerPayload);
    }

    // below is implemented callback methods
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        if (responseCode == BillingResponseCode.OK) {
            // Even a null list is passed on, so processPurchases can report it.
            processPurchases(purchases, false);
        } else {
            if (null != purchaseListener) {
                String msg = String.format(Locale.US, "onPurchasesUpdated: %s(%d).", debugMessage, responseCode);
                // Failures reach purchaseComplete with an empty productId, because the result does
                // not name the product.
                purchaseListener.purchaseComplete(responseCode, "", msg, "", "");
                // A user cancellation is logged as an event but not recorded as a Crashlytics
                // exception.
                this.reportEvent(Stage.PURCHASE, responseCode, msg, !(responseCode == BillingResponseCode.USER_CANCELED));
                // Clears the flag 500 ms later, as processPurchases does for a successful
                // purchase.
                handler.postDelayed(() -> billingInProcess = false, 500);
            }
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        if (responseCode == BillingResponseCode.OK) {
            // Details are queried only after init has set the flag; before that productMap holds
            // nothing to query.
            if (queriedWhenInit == 1) {
                querySkuDetails();
            }
        } else {
            this.reportEvent(Stage.SETUP, responseCode, debugMessage, true);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reported with code 99. No reconnection is attempted here.
        this.reportEvent(Stage.SETUP, 99, "onBillingServiceDisconnected", true);
    }
}
