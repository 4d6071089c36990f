package com.branozo.onesdk;

/**
 * Implemented on the Unity side; the billing clients report store results through it.
 */
public interface IUnityPurchase {
    void updateProducts(String productsJson);

    void purchaseComplete(int code, String productId, String message, String data, String signature);

    void restoreComplete(int code, String productId, String message, String data, String signature);
}
