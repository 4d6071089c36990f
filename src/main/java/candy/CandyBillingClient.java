/*
 * Wraps the Google Play Billing client as a single shared instance that loads in-app product
 * details, starts purchases, restores owned purchases and consumes them. Results go to an
 * IUnityPurchase listener through purchaseComplete codes: 0 for success, -2 when Play services is
 * missing, -99 for a failed purchase, -100 for a failed inventory query, or the raw billing
 * response code. create() must run before init(), purchase() or queryPurchases(), because it
 * builds the client, the Handler and the checker thread. Requests made while the client is
 * disconnected, or before a product's details are known, wait in _pendingTransactions. The checker
 * thread retries them each second until they succeed or time out after ten seconds.
 */
package candy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.util.V3;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ConnectionState;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * Registers itself as the purchase, connection and sku-details listener, so every asynchronous
 * Play callback comes back to this one instance.
 */
public class CandyBillingClient extends BillingClient implements PurchasesUpdatedListener, BillingClientStateListener,
        SkuDetailsResponseListener {
    private static final String TAG = "CandyBillingClient";
    /**
     * volatile so the double-checked locking in getInstance sees a fully built object; destroy()
     * clears it so the next getInstance builds a new one.
     */
    private static volatile CandyBillingClient INSTANCE;
    /**
     * Stage labels are sent as the "stage" parameter of the analytics event in logBillingEvent.
     */
    private static final String STAGE_SETUP = "setup";
    private static final String STAGE_DETAIL = "detail";
    private static final String STAGE_PURCHASE = "purchase";
    private static final String STAGE_CONSUME = "consume";
    private static final String STAGE_INVENTORY = "inventory";
    /**
     * Starting delay for both backoffs, which double on each failure: 500, 1000, 2000, 4000 ms and
     * so on.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 500L;
    /**
     * Backoff cap of 300000 ms: 500 doubled nine times is 256000, and the tenth doubling (512000)
     * is clamped to 300000.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 5 * 60 * 1000L;
    /**
     * Cached product details count as stale one hour after the last successful details response.
     */
    private static final long SKU_EXPIRED_TIME_INTERVAL = 3600 * 1000L;
    /**
     * A pending transaction that is still unresolved this long after it was queued is reported as
     * a timeout.
     */
    private final long TRANS_WAIT_LIMIT_MILLISECONDS = 10 * 1000L;
    /**
     * Static, so product ids added by init or startQuerySkusNow outlive destroy(); duplicates are
     * filtered on insert.
     */
    private static final List<String> LIST_OF_SKUS =  new ArrayList<>();
    private com.android.billingclient.api.BillingClient billingClient;
    enum TransType {
        INVENTORY,
        PURCHASE,
    };
    /**
     * A queued request; startTime is taken at construction, so the ten-second timeout counts from
     * when the request was queued. Inventory requests keep an empty productId.
     */
    private class Transaction {
        Transaction(TransType type) {
            this.type = type;
        }
        Transaction(String pid) {
            this.productId = pid;
        }
        TransType type = TransType.PURCHASE;
        String productId = "";
        /**
         * Becomes true once a details query has been sent for productId, so the checker sends one
         * query and then only waits.
         */
        boolean wait4sku = false;
        long startTime = System.currentTimeMillis();
    }

    private final Activity activity;
    private IUnityPurchase purchaseListener;
    // how long before the next reconnection retry should happen (milliseconds)
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    // milliseconds between sku detail re-query
    private long reQueryDetailsMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    // used to re-establish a connection to Google Play
    private Handler handler;
    // purchase list
    private final List<Purchase> _purchaseList = new ArrayList<>();
    /**
     * Guarded by synchronizing on the list itself; only the head entry is examined, so requests
     * resolve in FIFO order.
     */
    private final List<Transaction> _pendingTransactions = new ArrayList<>();
    /**
     * Filled by onSkuDetailsResponse and cleared on expiry; launchBillingFlow can only start for a
     * product whose entry is present.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    private String billingClientSetupErrMsg = "";
    private String billingClientQueryErrMsg = "";
    /**
     * Stays 0 until the first non-empty details response, and that 0 disables the expiry check in
     * updateTransactions.
     */
    private long SKU_EXPIRED_TIME = 0L;
    /**
     * Set when a billing flow starts and cleared 500 ms after its result; while set, resume() and
     * the expiry refresh skip re-querying.
     */
    private boolean billingInProcess = false;
    /**
     * 1 means init or the expiry refresh wants a details query that onBillingSetupFinished should
     * send; 3 means a query has already been sent.
     */
    private int queriedWhenInit = 0;

    /**
     * Counts purchase failures other than user cancellation and resets on OK; once it passes 1,
     * purchase() routes through useV3Purchase when v3 is ready.
     */
    private int failedTimes = 0;
    private V3 v3;

    private CandyBillingClient(final Activity activity) {
        this.activity = activity;
        v3 = new V3(activity);
    }

    /**
     * The activity is only used by the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static CandyBillingClient getInstance(final Activity activity) {
        if (INSTANCE == null) {
            synchronized (CandyBillingClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CandyBillingClient(activity);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void create() {
        // The no-argument Handler binds to the calling thread's Looper, so create must run on a
        // Looper thread; all postDelayed retries run there.
        handler = new Handler();
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases() //turn on Pending Purchases Support.
                .build();
        // The outcome of the connection arrives in onBillingSetupFinished, or in
        // onBillingServiceDisconnected later on.
        billingClient.startConnection(this);
        startPendingThread();
    }

    private void startPendingThread() {
        // Loops for the life of the process, calling updateTransactions roughly once per second.
        Runnable runnable = () -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                    updateTransactions();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        Thread th = new Thread(runnable);
        th.setName("MergeBillingCheckerT");
        th.start();
    }

    @SuppressLint("LogNotTimber")
    private void updateTransactions() {
        synchronized (_pendingTransactions) {
            while (_pendingTransactions.size() > 0) {
                Transaction trans = _pendingTransactions.get(0);
                if (billingClient.isReady()) {
                    if (trans.type == TransType.INVENTORY) {
                        // toast=true, so an inventory failure or an empty inventory is reported to
                        // the listener with -100.
                        queryPurchases(true);
                        _pendingTransactions.remove(0);
                    } else {
                        if (!TextUtils.isEmpty(trans.productId)) {
                            if (skuDetailsMap.containsKey(trans.productId)) {
                                launchBillingFlow(skuDetailsMap.get(trans.productId));
                                _pendingTransactions.remove(0);
                            } else {
                                long nowMS = System.currentTimeMillis();
                                // First pass: send the details query. Later passes: wait. Example:
                                // queued at t=0 with details still missing at t=10.4 s; the next
                                // pass after 10 s reports -99, or hands off to useV3Purchase.
                                if (!trans.wait4sku) {  //first time query.
                                    trans.wait4sku = true;
                                    startQuerySkusNow(trans.productId);
                                } else if ((nowMS - trans.startTime) > TRANS_WAIT_LIMIT_MILLISECONDS) {
                                    String msg = String.format(Locale.US, "Waiting timeout: %s", billingClientQueryErrMsg);
                                    if (v3.isV3Ready()) {
                                        useV3Purchase(trans.productId, msg);
                                    } else {
                                        purchaseListener.purchaseComplete(-99,
                                                trans.productId,
                                                msg,
                                                "", "");
                                    }
                                    _pendingTransactions.remove(0);
                                }
                            }
                        }
                    }
                } else {
                    // Disconnected: wait until ten seconds have passed, then report with the last
                    // setup error; inventory gets -100, and a purchase gets -99 or goes to
                    // useV3Purchase.
                    if ((System.currentTimeMillis() - trans.startTime) > TRANS_WAIT_LIMIT_MILLISECONDS) {
                        String msg = String.format(Locale.US,"Waiting timeout: %s", billingClientSetupErrMsg);
                        if (trans.type == TransType.INVENTORY) {
                            purchaseListener.purchaseComplete(-100, trans.productId, msg, "", "");
                        } else {
                            if (v3.isV3Ready()) {
                                useV3Purchase(trans.productId, msg);
                            } else {
                                purchaseListener.purchaseComplete(-99,
                                        trans.productId,
                                        msg,
                                        "", "");
                            }
                        }
                        _pendingTransactions.remove(0);
                    }
                }
            }
        }
        //don't re-query products if billing is in process.
        if (!billingInProcess && !skuDetailsMap.isEmpty() && SKU_EXPIRED_TIME > 0
                && System.currentTimeMillis() > SKU_EXPIRED_TIME) {
            skuDetailsMap.clear();
            if (billingClient.isReady()) {
                querySkuDetails();
            } else {
                startReconnectNow();
                // Set after startReconnectNow, which itself sets 3, so that onBillingSetupFinished
                // sends the details query once connected.
                queriedWhenInit = 1;
            }
        }
    }

    /**
     * Marks a billing flow as in progress. A callback code of 0 is forwarded unchanged; any other
     * code is reported as -99 with errMsg followed by the callback's message.
     */
    private void useV3Purchase(final String productId, final String errMsg) {
        if (!v3.isV3Ready()) {
            return;
        }
        billingInProcess = true;
        v3.purchase(productId, (responseCode, prodId, msg, receipt, signature) -> {
            if (responseCode == 0) {
                purchaseListener.purchaseComplete(responseCode, prodId, msg, receipt, signature);
            } else {
                purchaseListener.purchaseComplete(-99,
                        productId,
                        errMsg + msg,
                        "", "");
            }
            // Cleared 500 ms later on the handler, the same delay onPurchasesUpdated uses.
            handler.postDelayed(() -> billingInProcess = false, 500);
        });
    }

    @Override
    public void handleAR(int requestCode, int resultCode, Intent data) {
        if (v3.isV3Ready()) {
            v3.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void resume() {
        if (billingClient != null && billingClient.isReady() && !billingInProcess) {
            querySkuDetails();
            queryPurchases(false);
        }
    }

    @Override
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        INSTANCE = null;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // 0 is BillingResponseCode.OK; the reconnection delay resets, and queries run only when
        // queriedWhenInit is 1.
        if (responseCode == 0) {
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            if (queriedWhenInit == 1) {
                querySkuDetails();
                queryPurchases(false);
            }
        } else {
            // Stored as "<debug message>(<code>)." and used later as the reason text in setup
            // timeout reports.
            billingClientSetupErrMsg = String.format(Locale.US, "%s(%d).",
                    debugMessage, responseCode);
            logBillingEvent(STAGE_SETUP, billingClientSetupErrMsg);
            retryBillingServiceConnectionWithExponentialBackoff();
            // A connection failure also calls v3.connect() when v3 is not ready; any exception
            // from it is only printed.
            if (!v3.isV3Ready()) {
                try {
                    v3.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        billingClientSetupErrMsg = "onBillingServiceDisconnected.";
        logBillingEvent(STAGE_SETUP, billingClientSetupErrMsg);
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Schedules a reconnection with the current delay, then doubles the delay for the next
     * failure, up to the five-minute cap.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed(() -> billingClient.startConnection(CandyBillingClient.this), reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2,
                RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Must follow create(), since it reads billingClient. Takes a comma-separated id list; empty
     * pieces such as the middle of "a,,b" and ids already listed are skipped. If the client is not
     * ready yet, queriedWhenInit=1 makes onBillingSetupFinished send the query.
     */
    public void init(String skuIDs, IUnityPurchase listener) {
        purchaseListener = listener;
        queriedWhenInit = 1;
        if (!TextUtils.isEmpty(skuIDs)) {
            String[] skuArr = skuIDs.split(",");
            for (String sku : skuArr) {
                if (!TextUtils.isEmpty(sku) && !LIST_OF_SKUS.contains(sku)) {
                    LIST_OF_SKUS.add(sku);
                }
            }
        }
        if (billingClient.isReady()) {
            querySkuDetails();
        }
    }

    /**
     * Asks only for ids missing from skuDetailsMap, so cached products are not fetched again; the
     * reply arrives in onSkuDetailsResponse.
     */
    private void querySkuDetails() {
        if (LIST_OF_SKUS.size() == 0) {
            return;
        }
        if (billingClient.isReady()) {
            queriedWhenInit = 3;
            List<String> skuList = new ArrayList<>();

            for (String sku : LIST_OF_SKUS) {
                if (!skuDetailsMap.containsKey(sku)) {
                    skuList.add(sku);
                }
            }

            if (skuList.size() > 0) {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setType(SkuType.INAPP)
                        .setSkusList(skuList)
                        .build();

                billingClient.querySkuDetailsAsync(params, this);
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        if (responseCode == 0) {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                billingClientQueryErrMsg = "skuDetailsList is null or empty.";
                logBillingEvent(STAGE_DETAIL, billingClientQueryErrMsg);
            } else {
                List<String> jsonList = new ArrayList<>();
                for (SkuDetails skuDetail : skuDetailsList) {
                    skuDetailsMap.put(skuDetail.getSku(), skuDetail);
                    jsonList.add(skuDetail.getOriginalJson());
                }
                JSONArray jsArr = new JSONArray(jsonList);
                purchaseListener.updateProducts(jsArr.toString());
                SKU_EXPIRED_TIME = System.currentTimeMillis() + SKU_EXPIRED_TIME_INTERVAL;
            }
        } else {
            billingClientQueryErrMsg = String.format(Locale.US, "%s(%d).",
                    debugMessage, responseCode);
            logBillingEvent(STAGE_DETAIL, billingClientQueryErrMsg);
            retryQuerySkuDetailsWithExponentialBackoff();
        }
    }

    /**
     * Uses its own delay counter, separate from the reconnection backoff.
     */
    private void retryQuerySkuDetailsWithExponentialBackoff() {
        handler.postDelayed(CandyBillingClient.this::querySkuDetails, reQueryDetailsMilliseconds);
        reQueryDetailsMilliseconds = Math.min(reQueryDetailsMilliseconds * 2,
                RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Clears every callback queued on the handler, including scheduled backoff retries, so the
     * connection attempt starts at once.
     */
    private void startReconnectNow() {
        queriedWhenInit = 3;
        reQueryDetailsMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
        handler.removeCallbacksAndMessages(null);
        // Skips startConnection while an attempt is already in progress, so two connections are
        // not started at the same time.
        if (billingClient.getConnectionState() != ConnectionState.CONNECTING) {
            billingClient.startConnection(CandyBillingClient.this);
        }
    }

    /**
     * An id missing from LIST_OF_SKUS is added first, because querySkuDetails only requests listed
     * ids.
     */
    private void startQuerySkusNow(String sku) {
        if (!v3.isV3Ready()) {
            v3.connect();
        }
        if (!TextUtils.isEmpty(sku) && !LIST_OF_SKUS.contains(sku)) {
            Log.wtf(TAG, sku + " not in SKU list. WHO???");
            LIST_OF_SKUS.add(sku);
        }
        reQueryDetailsMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
        handler.removeCallbacksAndMessages(null);
        querySkuDetails();
    }

    /**
     * toast decides whether failures and empty results reach the listener. When disconnected with
     * toast set, a Play services failure is reported as -2; otherwise an inventory request is
     * queued for the checker after reconnecting.
     */
    public void queryPurchases(boolean toast) {
        if (!billingClient.isReady()) {
            logBillingEvent(STAGE_INVENTORY, "BillingClient is not ready.");
            if (toast) {
                int googlePlayServicesAvailable = GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(activity);
                if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
                    String error = String.format(Locale.US, "Google Play services is not available(%d).",
                            googlePlayServicesAvailable);
                    purchaseListener.purchaseComplete(-2,
                            "", error, "","");
                } else {
                    startReconnectNow();
                    synchronized (_pendingTransactions) {
                        _pendingTransactions.add(new Transaction(TransType.INVENTORY));
                    }
                }
            }
            return;
        }

        queriedWhenInit = 3;
        billingClient.queryPurchasesAsync(SkuType.INAPP, (billingResult, purchases) -> {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            String msg;
            // A non-empty list goes to processPurchases and returns without a -100 report; an
            // error or an empty list is reported only when toast is set.
            if (responseCode != 0) {
                msg = String.format(Locale.US, "queryPurchases: %s(%d).",
                        debugMessage, responseCode);
                logBillingEvent(STAGE_INVENTORY, String.format(Locale.US,"%s(%d).",
                        debugMessage, responseCode));

            } else if (purchases.size() > 0) {
                processPurchases(purchases);
                return;
            } else {
                msg = "queryPurchases: purchase result empty or null.";
            }
            if (toast) {
                purchaseListener.purchaseComplete(-100, "", msg, "", "");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        if (responseCode == BillingResponseCode.OK) {
            processPurchases(purchases);
            failedTimes = 0;
        } else if (purchaseListener != null) {
            String msg = String.format(Locale.US, "onPurchasesUpdated: %s(%d).",
                    debugMessage, responseCode);
            purchaseListener.purchaseComplete(responseCode, "", msg, "", "");
            if (responseCode != BillingResponseCode.USER_CANCELED) {
                if (!v3.isV3Ready()) {
                    v3.connect();
                }
                failedTimes++;
            }
            logBillingEvent(STAGE_PURCHASE, msg);
        }

        // Runs for every result, so the in-progress flag always drops 500 ms after Play answers.
        handler.postDelayed(() -> billingInProcess = false, 500);
    }

    /**
     * Records each purchase in _purchaseList for finish(), then reports it with code 0, its
     * product ids joined by commas, its JSON and its signature. noDupList only removes repeats
     * within one batch, so a purchase from an earlier batch is reported again.
     */
    private void processPurchases(List<Purchase> purchaseList) {
        if (purchaseListener == null || purchaseList == null) {
            Log.d(TAG, "processPurchases: no listener or with no purchases");
            return;
        }
        List<Purchase> noDupList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            if (!_purchaseList.contains(purchase)) {
                _purchaseList.add(purchase);
            }
            if (!noDupList.contains(purchase)) {
                noDupList.add(purchase);
                String sku = TextUtils.join(",", purchase.getSkus());
                purchaseListener.purchaseComplete(0, sku, "",
                        purchase.getOriginalJson(), purchase.getSignature());
            } else {
                Log.wtf(TAG, "SHOULD NOT HERE.");
            }
        }
    }

    /**
     * Checks in order. Play services unavailable while disconnected gives -2. Two or more counted
     * failures with v3 ready go to useV3Purchase. Otherwise the request is queued until connected,
     * or a details query is sent and the request queued, or the flow launches right away.
     */
    public void purchase(String productId) {
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS && !billingClient.isReady()) {
            String msg = String.format(Locale.US, "Google Play services is not available(%d).",
                    googlePlayServicesAvailable);
            purchaseListener.purchaseComplete(-2,
                    productId, msg, "", "");
            return;
        }
        if (v3.isV3Ready() && failedTimes > 1) {
            useV3Purchase(productId, "");
        } else {
            if (!billingClient.isReady()) {
                startReconnectNow();
                synchronized (_pendingTransactions) {
                    _pendingTransactions.add(new Transaction(productId));
                }
            } else {
                if (!skuDetailsMap.containsKey(productId)) {
                    startQuerySkusNow(productId);
                    synchronized (_pendingTransactions) {
                        Transaction trans = new Transaction(productId);
                        // The query was just sent here, so the checker should only wait for it,
                        // not send a second one.
                        trans.wait4sku = true;
                        _pendingTransactions.add(trans);
                    }
                } else {
                    launchBillingFlow(skuDetailsMap.get(productId));
                }
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private void launchBillingFlow(SkuDetails skuDetails) {
        handler.post(() -> {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            // Set after every launch attempt, whether the launch returned OK or an error.
            billingInProcess = true;
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            if (responseCode != 0) {
                logBillingEvent(STAGE_PURCHASE, String.format(Locale.US, "launchBillingFlow: %s(%d).",
                        debugMessage, responseCode));
            }
        });
    }

    //if sku is not empty, consume only matched sku. consume all if sku is empty.
    public void finish(String sku) {
        // Matching is a substring test on the comma-joined ids, so sku "gem" also matches a
        // purchase for "gems_100". Entries leave _purchaseList immediately and do not wait for the
        // consume result.
        if (billingClient.isReady() && _purchaseList.size() != 0) {
            for (int i = 0; i < _purchaseList.size(); i++) {
                Purchase purchase = _purchaseList.get(i);
                String skuName = TextUtils.join(",", purchase.getSkus());
                if (!TextUtils.isEmpty(sku) && !skuName.contains(sku)) {
                    continue;
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.consumeAsync(consumeParams,
                        (billingResult, purchaseToken) -> {
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            if (responseCode != 0) {
                                logBillingEvent(STAGE_CONSUME, String.format(Locale.US,"%s(%d).",
                                        debugMessage, responseCode));
                            }
                        });
                _purchaseList.remove(purchase);
                // The removal shifts the next purchase into index i, so stepping back keeps it
                // from being skipped.
                i--;
            }
        } else {
            Log.e(TAG, String.format(Locale.US, "consumeAsync: BillingClient is not ready(%b) or purchase list is empty(%d)",
                    billingClient.isReady(), _purchaseList.size()));
            // With the client not ready or no recorded purchases, v3.consume() runs only when both
            // v3 checks pass.
            if (v3.isV3Ready() && v3.canConsume()) {
                v3.consume();
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private void logBillingEvent(String stage, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("stage", stage);
        bundle.putString("message", message);
        FirebaseAnalytics.getInstance(activity).logEvent("candy_iap_event", bundle);
    }
}
