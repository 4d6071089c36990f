/*
 * Bridges the Amazon in-app purchasing service to an IUnityPurchase listener: it registers itself
 * as the PurchasingListener, requests product data, purchases and purchase history, and turns each
 * asynchronous callback into updateProducts or purchaseComplete calls. SKUs passed to init wait in
 * _skuList, are requested in batches of up to 50, and the returned products collect in
 * skuDetailsMap until the queue is drained. Receipts from purchases and history go into
 * _purchaseList and stay there until finish reports them fulfilled. create must run before a
 * purchase, since it makes the Handler that onPurchaseResponse uses, and product and purchase
 * callbacks are ignored until init sets the listener.
 */
package candy;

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
import com.branozo.onesdk.BillingClient;
import com.branozo.onesdk.IUnityPurchase;
import com.branozo.onesdk.Platform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmazonBillingClient extends BillingClient implements PurchasingListener {
    private static final String TAG = "AmazonBillingClient";
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built object.
     */
    private static volatile AmazonBillingClient INSTANCE;
    private Activity activity;
    /**
     * True from purchase until 500 ms after onPurchaseResponse; while set, resume skips the
     * purchase-history query.
     */
    private boolean billingInProcess = false;
    private IUnityPurchase purchaseListener;

    private final List<String> _skuList = new ArrayList<>();

    private final Map<String, Product> skuDetailsMap = new HashMap<>();

    /**
     * Receipts already reported to the listener but not yet fulfilled; finish removes them as it
     * notifies the service.
     */
    private final List<Receipt> _purchaseList = new ArrayList<>();

    private Handler handler;

    /**
     * Whether an empty purchase-history result is reported as code -100; set per query and cleared
     * after each history response.
     */
    private volatile boolean queryCallback = false;

    private AmazonBillingClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the Activity from the first call is kept; later calls return the existing instance and
     * ignore their argument.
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

    @Override
    public void create() {
        // The Handler binds to the looper of the calling thread, so create has to run on a thread
        // that has one.
        handler = new Handler();
        PurchasingService.registerListener(this.activity, this);
    }

    @Override
    public void resume() {
        // Asks for the user id only while Platform._googleAdid is still empty; onUserDataResponse
        // fills it in.
        if (TextUtils.isEmpty(Platform._googleAdid)) {
            PurchasingService.getUserData();
        }
        // History is refreshed silently on resume, but not before init has set a listener or while
        // a purchase is pending.
        if (purchaseListener != null && !billingInProcess) {
            queryPurchases(false);
        }
    }

    public void init(String arData, IUnityPurchase unityPurchase) {
        purchaseListener = unityPurchase;
        // Example: "a,b,,a" queues "a" and "b" once each; empty entries and SKUs already queued
        // are skipped.
        if (!TextUtils.isEmpty(arData)) {
            String[] separated = arData.split(",");
            for (String cID : separated) {
                if (!TextUtils.isEmpty(cID) && !_skuList.contains(cID))
                    _skuList.add(cID);
            }
        }
        querySkuDetails();
    }

    /**
     * Passing false to getPurchaseUpdates asks only for receipts changed since the previous sync.
     */
    public void queryPurchases(boolean queryCallback) {
        this.queryCallback = queryCallback;
        PurchasingService.getPurchaseUpdates(false);
    }

    public void purchase(String data) {
        billingInProcess = true;
        PurchasingService.purchase(data);
    }

    public void finish(String productId) {
        // A null or empty productId fulfills every stored receipt; otherwise a receipt matches
        // when its SKU contains productId as a substring.
        for (int i = 0; i < _purchaseList.size(); i++) {
            Receipt purchase = _purchaseList.get(i);
            String sku = purchase.getSku();
            if (TextUtils.isEmpty(productId) || sku.contains(productId)) {
                PurchasingService.notifyFulfillment(purchase.getReceiptId(), FulfillmentResult.FULFILLED);
                // Removing shifts later items left, so i steps back to revisit the same index.
                // Example: list [x, y], x matches at i=0, y moves to index 0, i becomes -1 and
                // then 0 again.
                _purchaseList.remove(purchase);
                i--;
            }
        }
    }

    private void querySkuDetails() {
        // Nothing left to query
        if (_skuList.size() == 0) return;

        Set<String> productSkus = new HashSet<>();

        // Takes SKUs off the queue until 50 new ones are gathered; SKUs already in skuDetailsMap
        // are dropped without counting. Example: 120 new SKUs go out as 50, 50 and 20 over three
        // responses.
        while (_skuList.size() > 0) {
            String targetProductId = _skuList.remove(0);
            if (!skuDetailsMap.containsKey(targetProductId)) {
                productSkus.add(targetProductId);
            } else continue;

            // Request at most 50 products per batch
            if (productSkus.size() >= 50)
                break;
        }

        // Send product request to the IAP API
        if (productSkus.size() > 0) {
            // When every dequeued SKU was already known, no request is sent and so no response
            // follows.
            PurchasingService.getProductData(productSkus);
        }
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();

        // Only a successful response with a non-empty user id updates Platform._googleAdid; other
        // outcomes leave it unchanged.
        switch (status) {
            case SUCCESSFUL:
                final UserData userData = response.getUserData();
                if (userData != null && !TextUtils.isEmpty(userData.getUserId()))
                    Platform._googleAdid = userData.getUserId();
                break;

            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse pdr) {
        if (purchaseListener == null) return;
        final ProductDataResponse.RequestStatus status = pdr.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                final Map<String, Product> productData = pdr.getProductData();
                // An empty result still goes through notifyProductInfos, so the remaining batches
                // are requested.
                if (productData == null || productData.isEmpty()) {
                    notifyProductInfos();
                } else {
                    final Set<String> strings = productData.keySet();
                    for (String key : strings) {
                        skuDetailsMap.put(key, productData.get(key));
                    }
                    notifyProductInfos();
                }
                break;
            // A failed request neither asks for the next batch nor reports products.
            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }


    /**
     * Requests the next batch while SKUs remain queued; once the queue is empty, sends every
     * cached product as one JSON array string to updateProducts, and sends nothing if the cache is
     * empty.
     */
    private void notifyProductInfos() {
        if (_skuList.size() > 0)
            querySkuDetails();
        else if (!skuDetailsMap.isEmpty()) {
            Collection<Product> iapList = skuDetailsMap.values();
            Iterator<Product> iterator = iapList.iterator();
            List<String> infos = new ArrayList<>();
            while (iterator.hasNext()) {
                addProductInfos(iterator.next(), infos);
            }
            JSONArray arrary = new JSONArray(infos);
            purchaseListener.updateProducts(arrary.toString());
        }
    }

    /**
     * Builds one object with productId and price; a product that fails to serialize is logged and
     * left out of the list.
     */
    private void addProductInfos(Product productBean, List<String> infos) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("productId", productBean.getSku());
            jsonObj.putOpt("price", productBean.getPrice());
            infos.add(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // The busy flag is cleared 500 ms later on the handler whatever the status, which needs
        // create to have run.
        handler.postDelayed(()-> billingInProcess = false, 500);
        if (purchaseListener == null) return;
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                _purchaseList.add(receipt);
                final UserData userData = response.getUserData();
                final String accountId = userData.getUserId();
                final String sku = receipt.getSku();

                // Code 0 means success; the response's string form and the receipt id go to the
                // listener, and the receipt stays in _purchaseList until finish.
                purchaseListener.purchaseComplete(0, sku, accountId, response.toString(), receipt.getReceiptId());
                break;
            case ALREADY_PURCHASED:
                Log.e(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
            case INVALID_SKU:
                // Invalid SKU that was passed into the purchase request.
            case FAILED:
            case NOT_SUPPORTED:
                // Failures use code 20 with the status name in the third argument and empty
                // strings elsewhere.
                purchaseListener.purchaseComplete(20, "", status.name(), "", "");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        if (purchaseListener == null) return;
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                List<Receipt> receipts = response.getReceipts();
                // An empty history is reported as code -100 only when the query asked for a
                // callback.
                if (receipts == null || receipts.size() <= 0) {
                    if (queryCallback) {
                        purchaseListener.purchaseComplete(-100, "", "queryPurchases: purchase result empty", "", "");
                    }
                } else {
                    for (Receipt receipt :
                            response.getReceipts()) {
                        handleReceipt(receipt, response.getUserData());
                    }
                    // Further pages come through this same callback; by then queryCallback is
                    // false, so an empty later page is not reported.
                    if (response.hasMore())
                        PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                purchaseListener.purchaseComplete(20, "", status.name(), "", "");
                break;
        }
        queryCallback = false;
    }

    private void handleReceipt(Receipt receipt, UserData userData) {
        // Canceled receipts are only logged; they are neither stored nor reported.
        if (receipt.isCanceled()) {
            Log.w(TAG, "cancel receipt:" + receipt.toString());
        } else {
            _purchaseList.add(receipt);
            final JSONObject receiptJson = receipt.toJSON();
            try {
                // The user id is added to the receipt JSON before it is passed on.
                receiptJson.putOpt("userId", userData.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            purchaseListener.purchaseComplete(0, receipt.getSku(), "", receiptJson.toString(), receipt.getReceiptId());

        }
    }
}
