/*
 * Sends BIManager's analytics posts to a MockWebServer whose address replaces the bi.url system
 * property. The tests check the request header and body, the retry timing and the stored ids.
 * BIManager and SharedPreferencesUtil are singletons, so setUp clears their INSTANCE fields and
 * each test builds fresh ones. Requests go out off the main thread, so tests wait with takeRequest
 * and short polling loops, and they drive retries by idling the paused main looper. Setting up the
 * Main activity sends the enter event.
 */
package com.branozo.onesdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.branozo.Main;
import com.branozo.onesdk.Platform;
import com.branozo.onesdk.utils.SharedPreferencesUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BIManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The earlier value is kept so tearDown can restore it, or clear the property if it was
        // unset.
        savedUrl = System.getProperty("bi.url");
        System.setProperty("bi.url", server.url("/dotJSON").toString());
        ReflectionHelpers.setStaticField(BIManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "INSTANCE", null);
    }

    @After
    public void tearDown() throws Exception {
        if (savedUrl == null) {
            System.clearProperty("bi.url");
        } else {
            System.setProperty("bi.url", savedUrl);
        }
        server.shutdown();
    }

    @Test
    public void enterEventPostedWithClientHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // Locale, model, release, version name and SIM operator are fixed before setup because
        // each appears in the Candy-Client header. The SIM must be ready for "310260" to be used.
        Locale.setDefault(Locale.US);
        ShadowBuild.setModel("Pixel");
        ShadowBuild.setVersionRelease("13");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
        ActivityController<Main> main = Robolectric.buildActivity(Main.class);
        TelephonyManager tm = (TelephonyManager) main.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("310260");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        main.setup();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/dotJSON", request.getPath());
        assertEquals("ver(1.0);game(chocolate#C60#1.2#abroad);device(Android#Pixel#stock#13);system(US#310260#en)",
                request.getHeader("Candy-Client"));
        JSONObject data = new JSONObject(request.getBody().readUtf8()).getJSONArray("data").getJSONObject(0);
        assertEquals("enter", data.getString("scene"));
        JSONObject action = new JSONObject(data.getString("action"));
        // did and sid must equal what Platform returns, which ties the posted event to the stored
        // device and session ids.
        assertEquals(Platform.getEnterUuid(), action.getString("did"));
        assertEquals(Platform.getEnterSUuid(), action.getString("sid"));
    }

    @Test
    public void failuresRetriedAt2_4_6sThenOneFirebaseEvent() throws Exception {
        // Four failures: the first post and all three retries get status 500.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        }
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        BIManager.getInstance().logMainCreateTime();
        for (int retry = 1; retry <= 3; retry++) {
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            // The retry is posted from the network thread, so the loop polls for up to 5 s until
            // the looper holds a scheduled task, then reads its due time.
            long due = 0;
            for (int i = 0; i < 500 && due == 0; i++) {
                Thread.sleep(10);
                due = looper.getNextScheduledTaskTime().toMillis();
            }
            // The delay grows by 2 s each time: 2000, then 4000, then 6000 ms after each failure
            // is seen.
            assertEquals(2000L * retry, due - SystemClock.uptimeMillis());
            looper.idleFor(Duration.ofMillis(2000L * retry));
        }
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        List<String> events = new ArrayList<>();
        // The Firebase event is also logged off the main thread, after the fourth failure, so the
        // log is polled.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                events.add(item.msg);
            }
        }
        // Exactly one event is logged. Retries stop after three, and only the final failure is
        // logged, carrying the failure message and the enter stage.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("logEvent java_bi_event {message=String:onFailure:"));
        assertTrue(events.get(0).endsWith("stage=String:enter}"));
    }

    @Test
    public void uuidKeptAcrossLaunchesSessionIdNew() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String did = Platform.getEnterUuid();
        String sid = Platform.getEnterSUuid();
        // Clearing both singletons acts like a new launch. The device id comes back unchanged, so
        // it is persisted, while the session id is made anew.
        ReflectionHelpers.setStaticField(BIManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "INSTANCE", null);
        assertEquals(did, Platform.getEnterUuid());
        assertNotEquals(sid, Platform.getEnterSUuid());
    }

    @Test
    public void totalTimeExcludesUnfocusedTime() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        long start = System.currentTimeMillis();
        long before = Platform.getEnterTotalTime();
        // Focus is lost for 3 s. Total time may grow by at most the wall time minus those 3 s,
        // which only holds if unfocused time is left out.
        main.windowFocusChanged(false);
        Thread.sleep(3000);
        main.windowFocusChanged(true);
        long played = Platform.getEnterTotalTime() - before;
        assertTrue(played >= 0 && played <= System.currentTimeMillis() - start - 3000);
    }
}
