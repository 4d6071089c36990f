/*
 * Tests ASAAManager's URL opening, its deep-link handling and the results it sends to Unity.
 * openTabInBrowser registers a browser that answers the Custom Tabs service action with a binder,
 * creates Main, asks ASAAManager to open the URL and lets the looper run 500 ms. Results sent to
 * Unity are read back from UnityPlayer log lines as JSON. The cases cover a tab in the bound
 * browser, the plain view fallback, deep links saving ids and reporting status, a FAIL after the
 * tab closes without a result, and a single unbind.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsIntent;

import com.branozo.Main;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ASAAManagerTest {
    /**
     * The Custom Tabs service action; a package with a service filtering on it counts as a Custom
     * Tabs browser.
     */
    private static final String TABS_ACTION = "android.support.customtabs.action.CustomTabsService";
    private static final ComponentName BROWSER = new ComponentName("com.browser", "com.browser.TabsService");
    private static final String URL = "https://verify.example/start?id=1";
    private Application app;

    @Before
    public void setUp() {
        // Nulling the singleton gives each test a manager with no binding or pending state.
        ReflectionHelpers.setStaticField(ASAAManager.class, "s_instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    /** Results sent to Unity's ASAAManager object, as JSON. */
    private List<JSONObject> unityResults() throws Exception {
        List<JSONObject> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            String prefix = "UnitySendMessage ASAAManager.OnResultFromNative(";
            if (item.msg.startsWith(prefix)) {
                // The JSON is cut out between the prefix's opening parenthesis and the closing one
                // that ends the message.
                results.add(new JSONObject(item.msg.substring(prefix.length(), item.msg.length() - 1)));
            }
        }
        return results;
    }

    private ActivityController<Main> openTabInBrowser() {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(BROWSER);
        shadowOf(app.getPackageManager()).addIntentFilterForService(BROWSER, new IntentFilter(TABS_ACTION));
        // Robolectric answers a bindService for that action and package with BROWSER and an empty
        // Binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TABS_ACTION).setPackage("com.browser"), BROWSER, new Binder());
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        ASAAManager.Instance().openUrl(URL);
        // Runs the work posted to the main looper within the next 500 ms before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    @Test
    public void urlOpensCustomTabOfBoundBrowser() {
        Main main = openTabInBrowser().get();
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(URL, tab.getDataString());
        assertEquals("com.browser", tab.getPackage());
        // The session extra marks a Custom Tabs launch; the fallback view intent in the next test
        // has none.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void withoutCustomTabsBrowserUrlGoesToViewIntentEmptyUrlToNothing() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ASAAManager.Instance().openUrl("");
        // An empty URL starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        ASAAManager.Instance().openUrl(URL);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        assertFalse(view.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The fallback sends no result to Unity.
        assertTrue(unityResults().isEmpty());
    }

    @Test
    public void deepLinkSavesIdsAndTellsUnity() throws Exception {
        // One link arrives at creation and a second through onNewIntent; Main hands both kinds of
        // intent to ASAAManager.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mergemyths://vpc-complete?sessionId=s1&verificationId=v1&status=PASS"))).setup();
        main.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mergemyths://verification-complete?sessionId=s2&verificationId=v2&result=FAIL")));

        // The later link's ids overwrite the first; the status is read from status in one link and
        // from result in the other.
        SharedPreferences prefs = app.getSharedPreferences("com.mergegames.myth.v2.playerprefs", 0);
        assertEquals("s2", prefs.getString("kid_session_id", null));
        assertEquals("v2", prefs.getString("kid_verification_id", null));
        List<JSONObject> results = unityResults();
        // One result per link, in the order they arrived.
        assertEquals(2, results.size());
        assertEquals("PASS", results.get(0).getString("status"));
        assertEquals("s1", results.get(0).getString("sessionId"));
        assertEquals("v1", results.get(0).getString("verificationId"));
        assertEquals("FAIL", results.get(1).getString("status"));
        assertEquals("s2", results.get(1).getString("sessionId"));
    }

    @Test
    public void tabClosedWithoutResultTellsUnityAfter3s() throws Exception {
        ActivityController<Main> main = openTabInBrowser();
        // Stopping and resuming Main is how the closing tab shows up to the activity; with no deep
        // link in between, the timer starts.
        main.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        // Nothing is sent at 2999 ms; the FAIL result with msg CustomTab Close comes exactly 3000
        // ms after resume.
        assertTrue(unityResults().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        List<JSONObject> results = unityResults();
        assertEquals(1, results.size());
        assertEquals("FAIL", results.get(0).getString("status"));
        assertEquals("CustomTab Close", results.get(0).getString("msg"));
    }

    @Test
    public void secondStopAfterBrowserIsGoneUnbindsNothingMore() {
        ActivityController<Main> main = openTabInBrowser();
        main.pause().stop();
        // The browser is removed before the second cycle.
        shadowOf(app.getPackageManager()).removeService(BROWSER);
        main.restart().start().resume().pause().stop();
        // Only the first stop unbound the connection, so the count stays at one.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
