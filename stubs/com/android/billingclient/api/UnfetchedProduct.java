// Stand-in for Google Play Billing's UnfetchedProduct (8.x): a product id the store could not answer, and why.
package com.android.billingclient.api;

public final class UnfetchedProduct {
    public interface StatusCode {
        int PRODUCT_NOT_FOUND = 3;
    }

    private final String productId;
    private final int statusCode;

    UnfetchedProduct(String productId, int statusCode) {
        this.productId = productId;
        this.statusCode = statusCode;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
