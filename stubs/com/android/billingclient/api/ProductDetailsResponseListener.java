// Stand-in for Google Play Billing's listener for queryProductDetailsAsync (8.x signature).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
