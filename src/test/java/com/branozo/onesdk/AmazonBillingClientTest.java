/*
 * Robolectric tests of AmazonBillingClient against a stubbed PurchasingService whose static
 * catalogue, owned receipts and userId are reset before each test. setUp writes "Amazon" under
 * merge.channel in the app's metadata before building Main, and then casts BillingManager's client
 * to AmazonBillingClient. Both singletons are cleared before and after each test. The Unity
 * listener flattens each callback into a string in calls, so a test can compare the exact sequence
 * of results.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.branozo.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmazonBillingClientTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Product updates are kept as raw JSON; purchase results drop data and signature, while
     * restore results join all six fields with '|' so a test can split them back apart.
     */
    private final IUnityPurchase unity = new IUnityPurchase() {
        public void updateProducts(String json) {
            calls.add(json);
        }

        public void purchaseComplete(int code, String productId, String message, String data, String signature) {
            calls.add("purchase|" + code + "|" + productId + "|" + message);
        }

        public void restoreComplete(int code, String productId, String message, String data, String signature) {
            calls.add("restore|" + code + "|" + productId + "|" + message + "|" + data + "|" + signature);
        }
    };
    private ActivityController<Main> main;
    private AmazonBillingClient client;

    // The singletons outlive a test, in this class and the next ones.
    @After
    public void clearInstances() throws Exception {
        // Both INSTANCE fields are private statics, so reflection sets them to null; the next
        // getInstance then builds new objects tied to the current Main.
        for (Class<?> c : new Class<?>[]{BillingManager.class, AmazonBillingClient.class}) {
            Field field = c.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Also run here in case an earlier test class left instances behind.
        clearInstances();
        // Reset because the restore test checks that the store's userId is copied into this field.
        Platform._googleAdid = "";
        PurchasingService.catalogue.clear();
        PurchasingService.owned.clear();
        PurchasingService.userId = null;
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The setUp cast to AmazonBillingClient relies on this "Amazon" channel value being in the
        // metadata when Main is built.
        info.metaData = new Bundle();
        info.metaData.putString("merge.channel", "Amazon");
        main = Robolectric.buildActivity(Main.class).setup();
        client = (AmazonBillingClient) BillingManager.getInstance(main.get()).getClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productsAreQueriedInBatchesOfFiftyAndSentOnce() throws Exception {
        StringBuilder ids = new StringBuilder();
        // 120 products are listed with a trailing comma, and the stub logs three queries of 50, 50
        // and 20 skus, which adds up to the 120.
        for (int i = 0; i < 120; i++) {
            PurchasingService.catalogue.put("p" + i, new Product("p" + i, "$0.99"));
            ids.append("p").append(i).append(",");
        }
        client.init(ids.toString(), unity);
        idle();

        List<String> batches = new ArrayList<>();
        // The stub logs each getProductData request, with its sku count, under the tag
        // PurchasingService.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PurchasingService")) {
            batches.add(item.msg);
        }
        assertEquals(Arrays.asList("getProductData 50 skus", "getProductData 50 skus", "getProductData 20 skus"),
                batches);
        // All batches end in a single updateProducts call that carries all 120 products.
        assertEquals(1, calls.size());
        JSONArray products = new JSONArray(calls.get(0));
        assertEquals(120, products.length());
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
    }

    @Test
    public void unpaidPurchaseReportsCode20() {
        PurchasingService.catalogue.put("coin", new Product("coin", "$0.99"));
        client.init("coin", unity);
        idle();
        calls.clear();

        // The stub completes nothing, so the result is code 20 with an empty product id and the
        // message "FAILED".
        client.purchase("coin", "");
        idle();

        assertEquals(Arrays.asList("purchase|20||FAILED"), calls);
    }

    @Test
    public void ownedReceiptsAreRestoredOnResumeAndFinishMatchesBySubstring() throws Exception {
        PurchasingService.userId = "amzn-user";
        // Four receipts are owned: r1 for coin_100, r2 for coin, r3 for gem and r4 for coin with a
        // non-null date; only three restore results are expected.
        PurchasingService.owned.addAll(Arrays.asList(new Receipt("r1", "coin_100", null),
                new Receipt("r2", "coin", null), new Receipt("r3", "gem", null), new Receipt("r4", "coin", new Date())));
        client.init("", unity);
        // Pausing and resuming Main triggers the query of owned receipts.
        main.pause().resume();
        idle();

        assertEquals(3, calls.size());
        // The first result splits into "restore", code 0, sku coin_100, an empty message, the
        // receipt as JSON and the receipt id r1 in the signature place.
        String[] restored = calls.get(0).split("\\|");
        assertEquals(Arrays.asList("restore", "0", "coin_100", "", "r1"),
                Arrays.asList(restored[0], restored[1], restored[2], restored[3], restored[5]));
        JSONObject receipt = new JSONObject(restored[4]);
        assertEquals("amzn-user", receipt.getString("userId"));
        assertEquals("r1", receipt.getString("receiptId"));
        // The store's userId is also copied into Platform._googleAdid.
        assertEquals("amzn-user", Platform._googleAdid);

        // finish("coin") removes r1 (coin_100) as well as r2 (coin), since matching is by
        // substring; r3 (gem) and r4 stay.
        client.finish("coin");
        assertEquals(2, PurchasingService.owned.size());
        assertEquals("r3", PurchasingService.owned.get(0).getReceiptId());
        assertEquals("r4", PurchasingService.owned.get(1).getReceiptId());
    }

    @Test
    public void emptyRestoreIsReportedOnlyWhenAsked() {
        client.init("", unity);
        // With no userId and an explicit request, the result is code 20 "FAILED"; with userId set,
        // a request that is not explicit reports nothing, and an explicit one reports -100 with an
        // empty-result message.
        client.queryPurchases(true);
        idle();
        PurchasingService.userId = "amzn-user";
        client.queryPurchases(false);
        idle();
        client.queryPurchases(true);
        idle();

        assertEquals(Arrays.asList("restore|20||FAILED||", "restore|-100||queryPurchases: purchase result empty||"),
                calls);
    }
}
