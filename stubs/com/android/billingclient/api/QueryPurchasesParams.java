// Stand-in for Google Play Billing's QueryPurchasesParams (8.x): product type, and whether suspended
// subscriptions are included.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private String productType;
    private boolean includeSuspended;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public Builder includeSuspendedSubscriptions(boolean include) {
            params.includeSuspended = include;
            return this;
        }

        /**
         * Checks nothing, whereas the library's build throws when no product type is set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
