// Stand-in for Google Play Billing's BillingFlowParams: the products to buy and the buyer's account id.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
    private String obfuscatedAccountId;

    List<String> productIds() {
        List<String> ids = new ArrayList<>();
        for (ProductDetailsParams params : productDetailsParamsList) {
            ids.add(params.productDetails.getProductId());
        }
        return ids;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.obfuscatedAccountId = accountId;
            return this;
        }

        /**
         * Checks nothing, whereas the library's build rejects a missing or empty product details
         * list.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
