// Stand-in for Amazon In-App Purchasing's PurchasingService. The Appstore it talks to is plain host state, as
// a Robolectric shadow holds it: the catalogue (sku -> product), the receipts the user owns and has not
// fulfilled, and the signed-in user (none on a fresh device: user data and purchase updates then fail).
// Answers come on the main looper. A purchase is never paid: it answers FAILED (INVALID_SKU for a sku the
// catalogue lacks). Only a test may put a receipt in owned. Each product request is logged with its size.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";
    /** Host side: the Appstore's catalogue, by sku. */
    public static final Map<String, Product> catalogue = new HashMap<>();
    /** Host side: receipts the user owns and has not fulfilled. */
    public static final List<Receipt> owned = new ArrayList<>();
    /** Host side: the signed-in user's id, null when nobody is signed in. */
    public static String userId;
    private static PurchasingListener listener;

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        UserDataResponse response = new UserDataResponse(userId == null ? UserDataResponse.RequestStatus.FAILED
                : UserDataResponse.RequestStatus.SUCCESSFUL, userId == null ? null : new UserData(userId));
        answer(() -> listener.onUserDataResponse(response));
    }

    public static void getProductData(Set<String> skus) {
        Log.i(TAG, "getProductData " + skus.size() + " skus");
        Map<String, Product> found = new HashMap<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) found.put(sku, catalogue.get(sku));
        }
        ProductDataResponse response = new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, found);
        answer(() -> listener.onProductDataResponse(response));
    }

    public static void purchase(String sku) {
        PurchaseResponse response = new PurchaseResponse(catalogue.containsKey(sku)
                ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.INVALID_SKU, null, null);
        answer(() -> listener.onPurchaseResponse(response));
    }

    public static void getPurchaseUpdates(boolean reset) {
        PurchaseUpdatesResponse response = userId == null
                ? new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.FAILED, null, null)
                : new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new UserData(userId),
                new ArrayList<>(owned));
        answer(() -> listener.onPurchaseUpdatesResponse(response));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        owned.removeIf(receipt -> receipt.getReceiptId().equals(receiptId));
    }
}
