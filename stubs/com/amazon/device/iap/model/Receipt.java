// Stand-in for Amazon In-App Purchasing's Receipt: id, sku and cancel date (null unless canceled). The host
// side builds the receipts the user owns (PurchasingService.owned) with the constructor.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final Date cancelDate;

    public Receipt(String receiptId, String sku, Date cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public boolean isCanceled() {
        return cancelDate != null;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("receiptId", receiptId).put("sku", sku)
                    .putOpt("cancelDate", cancelDate == null ? null : cancelDate.getTime());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
