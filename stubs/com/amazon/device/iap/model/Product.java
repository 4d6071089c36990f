// Stand-in for Amazon In-App Purchasing's Product: sku and formatted price. The host side builds the
// entries of the catalogue (PurchasingService.catalogue) with the constructor.
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final String price;

    public Product(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
