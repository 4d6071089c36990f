// Stand-in for Amazon In-App Purchasing's fulfillment outcome.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
