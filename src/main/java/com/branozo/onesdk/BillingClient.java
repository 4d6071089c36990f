/*
 * Billing lifecycle base: subclasses implement create and resume, while activity results and
 * destroy default to no-ops.
 */
package com.branozo.onesdk;

import android.content.Intent;

public abstract class BillingClient {
    public abstract void create();

    public void handleAR(int requestCode, int resultCode, Intent data) {
    }

    public abstract void resume();

    public void destroy() {
    }
}
