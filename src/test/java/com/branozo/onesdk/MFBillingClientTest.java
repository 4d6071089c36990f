/*
 * Tests MFBillingClient, the Google Play Billing client, against a stubbed BillingClient with a
 * static catalogue of two TWD products and a static list of owned purchases. setUp builds Main and
 * casts BillingManager's client to MFBillingClient, and both singletons are cleared before and
 * after each test. Failures reported to the stubbed crash logger show up as log lines under the
 * tag FirebaseCrashlytics, which reported() searches for. The tests trace init, purchase, consume
 * through finish, and restore, and check the result code each sends to Unity.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.branozo.Main;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MFBillingClientTest {
    private final List<String> calls = new ArrayList<>();
    private final IUnityPurchase unity = new IUnityPurchase() {
        public void updateProducts(String json) {
            calls.add(json);
        }

        public void purchaseComplete(int code, String productId, String message, String data, String signature) {
            // Purchase and restore results keep the raw data but drop the signature.
            calls.add("purchase " + code + " " + productId + " " + message + " " + data);
        }

        public void restoreComplete(int code, String productId, String message, String data, String signature) {
            calls.add("restore " + code + " " + productId + " " + message + " " + data);
        }
    };
    private ActivityController<Main> main;
    private MFBillingClient client;

    // The singletons outlive a test, in this class and the next ones.
    @After
    public void clearInstances() throws Exception {
        for (Class<?> c : new Class<?>[]{BillingManager.class, MFBillingClient.class}) {
            Field field = c.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        clearInstances();
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        // Prices are in micros: 30_000_000 is 30.00 TWD and 120_000_000 is 120.00 TWD.
        BillingClient.catalogue.put("a", new ProductDetails("a", "NT$30.00", 30_000_000L, "TWD"));
        BillingClient.catalogue.put("b", new ProductDetails("b", "NT$120.00", 120_000_000L, "TWD"));
        main = Robolectric.buildActivity(Main.class).setup();
        client = (MFBillingClient) BillingManager.getInstance(main.get()).getClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean reported(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            // A match must be the exact text "log " followed by the line.
            if (item.msg.equals("log " + line)) return true;
        }
        return false;
    }

    @Test
    public void initQueriesEachProductOnceAndSendsPrices() throws Exception {
        // The empty entry is skipped and the second "a" is not queried again, so 2 products come
        // back.
        client.init("a,,b,a", unity);
        idle();

        assertEquals(1, calls.size());
        JSONArray products = new JSONArray(calls.get(0));
        assertEquals(2, products.length());
        for (int i = 0; i < 2; i++) {
            JSONObject product = products.getJSONObject(i);
            boolean a = product.getString("productId").equals("a");
            assertEquals(a ? "NT$30.00" : "NT$120.00", product.getString("price"));
            assertEquals(a ? 30_000_000L : 120_000_000L, product.getLong("price_amount_micros"));
            assertEquals("TWD", product.getString("price_currency_code"));
        }
    }

    @Test
    public void productTheStoreLacksIsReported() throws Exception {
        client.init("a,zz", unity);
        idle();

        assertEquals(1, calls.size());
        assertEquals("a", new JSONArray(calls.get(0)).getJSONObject(0).getString("productId"));
        // The product the store lacks is left out of the product list and reported as code 10,
        // with zz given status 3.
        assertTrue(reported("mf_iap_detail: code=10, msg=zz=3,"));
    }

    @Test
    public void unpaidPurchasesReachUnityWithTheStoreCode() {
        client.init("a", unity);
        idle();
        calls.clear();

        client.purchase("a", "user");
        idle();
        // "b" was not in the init list, yet it still reaches the store and gets the same cancel
        // code 1 as "a"; "zz" is absent from the catalogue and fails with -98 before any payment
        // flow starts.
        client.purchase("b", "user");
        idle();
        client.purchase("zz", "user");
        idle();

        assertEquals("purchase 1  onPurchasesUpdated: Purchase of [a] canceled.(1). ", calls.get(0));
        assertEquals("purchase 1  onPurchasesUpdated: Purchase of [b] canceled.(1). ", calls.get(1));
        assertEquals("purchase -98 zz product details list is empty. ", calls.get(2));
    }

    @Test
    public void paidPurchaseIsCompletedAndConsumedOnce() throws Exception {
        client.init("a", unity);
        idle();
        client.purchase("a", "user");
        idle();
        calls.clear();
        String json = "{\"productId\":\"a\",\"purchaseToken\":\"t1\"}";
        Purchase paid = new Purchase(json, "sig");
        // Added to the owned list so that a later consume can find it.
        BillingClient.owned.add(paid);

        // A response code of 0 with the paid purchase reports code 0, the product id, an empty
        // message and the purchase's raw JSON.
        client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(paid));
        assertEquals(Collections.singletonList("purchase 0 a  " + json), calls);

        // An empty id is refused with code 33; "a" is consumed after idle, which empties the owned
        // list and logs code 0; a second consume finds nothing and logs code 22.
        client.finish("");
        assertTrue(reported("mf_iap_consume: code=33, msg=productId is empty."));
        client.finish("a");
        idle();
        assertTrue(BillingClient.owned.isEmpty());
        assertTrue(reported("mf_iap_consume: code=0, msg="));
        client.finish("a");
        assertTrue(reported("mf_iap_consume: code=22, msg=There is not purchase to consume."));
    }

    @Test
    public void restoreReportsEmptyOnlyWhenAskedAndOwnedOnResume() throws Exception {
        client.init("", unity);
        // A request that is not explicit, with nothing owned, reports nothing; an explicit one
        // reports -100.
        client.queryPurchases(false);
        idle();
        assertTrue(calls.isEmpty());

        client.queryPurchases(true);
        idle();
        assertEquals("restore -100  queryPurchases: purchase result empty or null. ", calls.get(0));

        String json = "{\"productId\":\"b\",\"purchaseToken\":\"t2\"}";
        BillingClient.owned.add(new Purchase(json, "sig"));
        // Resuming Main queries owned purchases again, and b is restored with code 0 and its JSON.
        main.pause().resume();
        idle();
        assertEquals("restore 0 b  " + json, calls.get(1));
    }

    @Test
    public void purchaseNeedsPlayServicesAndAReadyClient() {
        client.init("a", unity);
        idle();
        calls.clear();
        // Play services are set as missing, so the purchase fails with code 99; the status is put
        // back in finally because GoogleApiAvailability is a shared instance.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_MISSING);
        try {
            client.purchase("a", "user");
        } finally {
            GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
        }
        // Once Main is destroyed the client is no longer ready, and both purchase and restore
        // report code 3.
        main.pause().stop().destroy();
        client.purchase("a", "user");
        client.queryPurchases(true);

        assertEquals("purchase 99 a Google Play services is not available(1). ", calls.get(0));
        assertEquals("purchase 3 a BillingClient is not ready. ", calls.get(1));
        assertEquals("restore 3  BillingClient is not ready. ", calls.get(2));
    }
}
