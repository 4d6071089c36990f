/*
 * Wraps Amazon In-App Purchasing for an IUnityPurchase listener. init queues SKUs and fetches
 * product data in batches, purchase starts a buy, and the PurchasingListener callbacks report
 * results to the listener. create must run first, because it builds the Handler used after
 * purchases and registers this object with PurchasingService. Successful and restored receipts
 * stay in _purchaseList until finish marks them fulfilled. resume fetches the Amazon user id while
 * none is stored and, when no purchase is in flight, asks for purchase updates; the callbacks all
 * share the SKU queue, product map and receipt list.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A billing client for Amazon In-App Purchasing.
 */
public class AmazonBillingClient extends BillingClient implements PurchasingListener {

    private static final String TAG = "AmazonBillingClient";
    private static volatile AmazonBillingClient INSTANCE;

    /**
     * Double-checked locking on the volatile field creates exactly one instance. The activity
     * passed on later calls is ignored, and the first one is kept.
     */
    public static AmazonBillingClient getInstance(Activity activity) {
        if (INSTANCE == null) {
            synchronized (AmazonBillingClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AmazonBillingClient(activity);
                }
            }
        }
        return INSTANCE;
    }

    private final Activity activity;
    private final List<String> _skuList;
    private IUnityPurchase purchaseListener;
    private final Map<String, Product> skuDetailsMap;
    private final List<Receipt> _purchaseList;
    /**
     * Set when a purchase starts and cleared 500 ms after its response; while it is true, resume
     * skips queryPurchases.
     */
    private boolean billingInProcess = false;
    //为true时（手动调用查询），查询结果为空也要回调unity
    private volatile boolean queryCallback = false;
    private Handler handler;

    private AmazonBillingClient(Activity activity) {
        this.activity = activity;
        _skuList = new ArrayList<>();
        skuDetailsMap = new HashMap<>();
        _purchaseList = new ArrayList<>();
    }

    @Override
    public void create() {
        // The no-argument Handler binds to the calling thread's Looper, so create must run on a
        // thread that has one. onPurchaseResponse posts to this handler and throws a
        // NullPointerException if create was never called.
        this.handler = new Handler();
        PurchasingService.registerListener(this.activity, this);
    }

    /**
     * Marks every stored receipt whose SKU contains skuFilter (a plain substring test) as
     * fulfilled and drops it. A null or empty filter matches all of them.
     */
    public void finish(String skuFilter) {
        for (int i = 0; i < _purchaseList.size(); i++) {
            Receipt purchase = _purchaseList.get(i);
            String sku = purchase.getSku();

            if (TextUtils.isEmpty(skuFilter) || sku.contains(skuFilter)) {
                PurchasingService.notifyFulfillment(purchase.getReceiptId(), FulfillmentResult.FULFILLED);
                _purchaseList.remove(purchase);
                // Step the index back because remove shifts the next receipt into slot i. With [a,
                // b] and an empty filter, a is removed at i=0, i becomes -1, the loop raises it to
                // 0, and b is removed next.
                i--;
            }
        }
    }

    public void init(String skuItems, IUnityPurchase listener) {
        this.purchaseListener = listener;

        if (!TextUtils.isEmpty(skuItems)) {
            // Items are split on commas without trimming, so "a,,b" yields a and b while "a, b"
            // yields a and " b". Empty items and SKUs already queued are skipped.
            String[] items = skuItems.split(",");
            for (String item : items) {
                if (TextUtils.isEmpty(item) || _skuList.contains(item)) {
                    continue;
                }

                _skuList.add(item);
            }
        }

        // Only the first batch is requested here; later batches are chained from
        // onProductDataResponse through notifyProductInfos.
        querySkuDetails();
    }

    public void onProductDataResponse(ProductDataResponse response) {
        if (purchaseListener != null) {
            ProductDataResponse.RequestStatus status = response.getRequestStatus();
            // On FAILED or NOT_SUPPORTED, the SKUs still queued stay in _skuList and nothing
            // reaches the listener. A later init call resumes querying them.
            switch (status) {
                case SUCCESSFUL:
                    Map<String, Product> prods = response.getProductData();
                    if (prods != null && !prods.isEmpty()) {
                        //把product全部保存到本地
                        Set<String> keys = prods.keySet();
                        for (String key : keys) {
                            Product product = prods.get(key);
                            skuDetailsMap.put(key, product);
                        }
                        // Both branches continue the batch chain, so an empty result still moves
                        // on to the next queued SKUs.
                        notifyProductInfos();
                    } else {
                        notifyProductInfos();
                    }
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    return;
            }
        }
    }

    public void onPurchaseResponse(PurchaseResponse response) {

        // The listener gets nothing when init has not run, yet the delayed reset still runs so
        // that purchases are not blocked.
        handler.postDelayed(() -> billingInProcess = false, 500);
        if (purchaseListener == null) {
            return;
        }
        PurchaseResponse.RequestStatus status = response.getRequestStatus();
        String userId = "";
        // Success reports code 0 with the SKU, user id, response text and receipt id. An invalid
        // SKU, failure or lack of support reports code 20 with the status name as the third
        // argument. ALREADY_PURCHASED only logs, and the listener hears nothing.
        switch (status) {
            case SUCCESSFUL:
                Receipt receipt = response.getReceipt();

                //将购买成功的订单存放起来，cp处理完之后调用finish关闭订单
                _purchaseList.add(receipt);
                UserData userData = response.getUserData();
                userId = userData.getUserId();
                purchaseListener.purchaseComplete(0, receipt.getSku(), userId,
                        response.toString(), receipt.getReceiptId());
                break;
            case ALREADY_PURCHASED:
                Log.e(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
            case INVALID_SKU:
            case FAILED:
            case NOT_SUPPORTED:
                purchaseListener.purchaseComplete(20, "", status.name(), "", "");
                break;
        }
    }

    /**
     * 查询已成功购买未finish的商品
     */
    public void queryPurchases(boolean queryCallback) {
        this.queryCallback = queryCallback;
        // With false, Amazon returns updates since the last such call rather than the full
        // history; results arrive in onPurchaseUpdatesResponse.
        PurchasingService.getPurchaseUpdates(false);
    }


    /**
     * getPurchaseUpdates的回调
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        if (purchaseListener == null) {
            return;
        }
        PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                List<Receipt> purchaseHistory = response.getReceipts();

                if (purchaseHistory == null || purchaseHistory.isEmpty()) {
                    // An empty result is reported only for an explicit query with queryCallback
                    // true, using code -100. resume passes false, so routine checks stay silent.
                    if (queryCallback) {
                        purchaseListener.restoreComplete(-100, "", "queryPurchases: purchase result empty", "", "");
                    }
                } else {
                    for (Receipt receipt : response.getReceipts()) {
                        handleReceipt(receipt, response.getUserData());
                    }
                    if (response.hasMore()) {
                        // Further pages are requested after queryCallback has been reset below, so
                        // an empty later page produces no callback.
                        PurchasingService.getPurchaseUpdates(false);
                    }
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                purchaseListener.restoreComplete(20, "", status.name(), "", "");
                break;
        }
        // Reset so that the flag applies to a single response only.
        queryCallback = false;
    }

    public void onUserDataResponse(UserDataResponse response) {
        UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                UserData userData = response.getUserData();
                if (userData != null && !TextUtils.isEmpty(userData.getUserId())) {
                    // The Amazon user id is stored in Platform._googleAdid. resume stops
                    // requesting user data once that field is non-empty.
                    Platform._googleAdid = userData.getUserId();
                }
                break;
        }
    }

    //  购买
    public void purchase(String skuDetail, String developerPayload) {
        billingInProcess = true;
        PurchasingService.purchase(skuDetail);
    }

    // resume的时候需要查询已成功购买的历史订单
    @Override
    public void resume() {
        if (TextUtils.isEmpty(Platform._googleAdid)) {
            PurchasingService.getUserData();
        }
        // Purchase updates are queried only after init has supplied a listener and while no
        // purchase is in flight.
        if (purchaseListener != null && !billingInProcess) {
            queryPurchases(false);
        }
    }

    private void handleReceipt(Receipt receipt, UserData data) {
        // Canceled receipts are only logged, never stored or reported. Other receipts are kept for
        // finish and passed to restoreComplete with code 0 and the receipt JSON with an added
        // userId field.
        if (receipt.isCanceled()) {
            Log.w(TAG, "cancel receipt:" + receipt.toString());
        } else {
            _purchaseList.add(receipt);
            JSONObject dt = receipt.toJSON();
            try {
                dt.putOpt("userId", data.getUserId());
            } catch (JSONException e) {
                Log.w(TAG, "handleReceipt: " + e.getMessage());
            }
            purchaseListener.restoreComplete(0, receipt.getSku(), "", dt.toString(), receipt.getReceiptId());
        }
    }

    /**
     * product data
     */
    //还有未查询的商品时继续查询，否则将商品信息以json结构传递给unity
    private void notifyProductInfos() {
        // Every product response lands here. While SKUs remain queued, another batch is requested;
        // once the queue is empty, the listener gets the JSON of every product collected so far,
        // or nothing if the map is empty. With 120 new SKUs, batches of 50, 50 and 20 are sent
        // before a single updateProducts call.
        if (!_skuList.isEmpty()) {
            querySkuDetails();
        } else if (!skuDetailsMap.isEmpty()) {
            String result = _getJsonStrOfProductList(skuDetailsMap);
            if (!TextUtils.isEmpty(result)) {
                this.purchaseListener.updateProducts(result);
            }
        }
    }

    private String _getJsonStrOfProductList(Map<String, Product> prods) {
        try {
            JSONArray arr = new JSONArray();
            for (Product prod : prods.values()) {
                JSONObject productInfo = new JSONObject();
                // Each product becomes {"productId": sku, "price": price}, and putOpt skips a null
                // value. Any exception yields null, which notifyProductInfos does not forward.
                productInfo.putOpt("productId", prod.getSku());
                productInfo.putOpt("price", prod.getPrice());
                arr.put(productInfo);
            }

            return arr.toString();
        } catch (Exception ex) {
            Log.w(TAG, "_getJsonStrOfProductList: " + ex.getMessage());
            return null;
        }
    }

    private void querySkuDetails() {
        if (_skuList.isEmpty()) return;

        Set<String> querySkuList = new HashSet<>();

        while (!_skuList.isEmpty()) {
            // SKUs are taken from the front of the queue and removed even when skipped, so one
            // already in skuDetailsMap is never requested again.
            String sku = _skuList.remove(0);
            if (skuDetailsMap.containsKey(sku)) {
                continue;
            }
            querySkuList.add(sku);

            //每次请求最多查询50个商品，其余的留给下一次查询
            if (querySkuList.size() >= 50) {
                break;
            }
        }

        // If every dequeued SKU was already known, no request is sent, and the chain of product
        // callbacks stops here.
        if (!querySkuList.isEmpty()) {
            PurchasingService.getProductData(querySkuList);
        }
    }

}
