/*
 * Robolectric tests that drive AdClient through rewarded-ad loading and showing against a stubbed
 * MaxRewardedAd, with each Unity callback stored as a string in Recorder so the tests can assert
 * order by index. Before each test, launchAndInit resets the AdMaxSDK singleton and the stubbed ad
 * map, sets a default fill, launches Main through StartTest and calls the private init by
 * reflection, so the tests expect calls.get(0) to be "inited". A show is expected to bring
 * SplashActivity over Main, and splashToFront plays the system's part in that. The main looper is
 * advanced by hand with idle and idleFor, so posted and delayed steps such as the timeout dialog
 * fire at chosen moments.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.branozo.CommonMessageService;
import com.branozo.Main;
import com.branozo.SplashActivity;
import com.branozo.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rewarded ads as the game asks for them: AdClient -> ad service -> AdMaxSDK -> MAX. */
@RunWith(RobolectricTestRunner.class)
public class AdClientTest {
    /** Unity's listener: records each callback. */
    public static class Recorder implements IUnityAds {
        /**
         * Tests check this list by index and with subList, so the order in which callbacks arrive
         * is part of what they assert.
         */
        public final List<String> calls = new ArrayList<>();
        public void OnAdInited() { calls.add("inited"); }
        public void OnAdLoaded(boolean isLoaded, String pos) { calls.add("loaded " + isLoaded + " " + pos); }
        public void OnAdShowed() { calls.add("showed"); }
        public void OnAdShowFailed(String pos) { calls.add("showFailed " + pos); }
        public void OnAdClosed() { calls.add("closed"); }
        public void OnAdRewarded(String tag, int amount) { calls.add("rewarded " + tag + " " + amount); }
        public void OnAdClicked() { calls.add("clicked"); }
        /**
         * Only revenue and network are kept; tag and precision are dropped, which gives entries
         * like "earned 0.02 AppLovin".
         */
        public void OnAdEarned(String tag, double revenue, int precision, String network) { calls.add("earned " + revenue + " " + network); }
    }

    private final Recorder unity = new Recorder();
    /**
     * The controller is kept rather than the activity so that tests can pause Main and deliver a
     * new intent to it.
     */
    private ActivityController<Main> main;
    private AdClient client;

    @Before
    public void launchAndInit() throws Exception {
        // Clearing the static _instance makes AdMaxSDK get built anew for this test's Main rather
        // than reused from an earlier test.
        ReflectionHelpers.setStaticField(AdMaxSDK.class, "_instance", null);
        // The stub keeps its ads in a static map, so ad objects from earlier tests would otherwise
        // still be there.
        ReflectionHelpers.<Map<?, ?>>getStaticField(MaxRewardedAd.class, "ads").clear();
        // The default fill is network AppLovin, revenue 0.02, a reward of 5 "coins" and a null
        // error; a test that needs a failed load overrides it before loading.
        MaxRewardedAd.setFill("AppLovin", 0.02, new MaxReward("coins", 5), null);
        main = StartTest.launch();
        client = new AdClient(main.get(), unity);
        // Unity calls the private init through JNI.
        ReflectionHelpers.callInstanceMethod(client, "init", ReflectionHelpers.ClassParameter.from(String.class, "unit-1"));
        // Runs the callbacks that init posted, so "inited" is recorded before any test reads
        // calls.get(0).
        idle();
    }

    private static void idle() {
        // Runs only the tasks that are due now; delayed tasks stay queued until idleFor moves the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls see successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Android's part of showAd's reorder-to-front: the splash comes up over Main. */
    private void splashToFront() {
        // showAd must already have started SplashActivity; Main is then paused and the splash
        // resumed, as Android would do when the splash comes to the front.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.pause();
        StartTest.splash.resume();
    }

    @Test
    public void initAndLoad() {
        assertEquals("inited", unity.calls.get(0));
        client.loadAd("unit-1");
        idle();
        // The load result arrives only after idle, as the second entry; on success the position
        // argument carries the network name.
        assertEquals("loaded true AppLovin", unity.calls.get(1));
        assertTrue(client.isAdReady());
        assertEquals("AppLovin", client.getLoadedNetwork());
    }

    @Test
    public void failedLoadIsReported() {
        // A zero revenue, an empty reward and the error "No fill" make the stub fail, and the
        // failure's position argument carries that error, which gives "loaded false No fill".
        MaxRewardedAd.setFill("AppLovin", 0, new MaxReward("", 0), "No fill");
        client.loadAd("unit-1");
        idle();
        assertEquals("loaded false No fill", unity.calls.get(1));
        assertFalse(client.isAdReady());
        assertEquals("", client.getLoadedNetwork());
    }

    @Test
    public void showCloseRewardsAndReopensMain() {
        client.loadAd("unit-1");
        idle();
        // showAd returns the loaded network's name, and the JSON carries the timeout in
        // milliseconds and the texts of the timeout dialog; 60000 ms is far beyond the 100 ms
        // advanced below, so no timeout fires here.
        assertEquals("AppLovin", client.showAd("{\"adTimeOutMillis\":60000,\"adTimeOutDialogTitle\":\"t\","
                + "\"adTimeOutDialogMessage\":\"m\",\"adTimeOutDialogOKBtn\":\"b\"}"));
        splashToFront();
        // The show is delayed, so 100 ms must pass before "showed" appears as the third entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("showed", unity.calls.get(2));
        // Closing the ad dialog produces reward, revenue and close, in that order, as entries 3 to
        // 5.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertEquals(List.of("rewarded coins 5", "earned 0.02 AppLovin", "closed"), unity.calls.subList(3, 6));
        Intent openMain = nextStarted();
        assertEquals(Main.class.getName(), openMain.getComponent().getClassName());
        // Feeding the restart intent to Main through newIntent lets it record that the ad closed.
        main.newIntent(openMain);
        assertTrue(Platform.isAdClosed());
        // The second read is false, so reading isAdClosed clears the flag.
        assertFalse(Platform.isAdClosed());
    }

    @Test
    public void showWithNothingLoadedFails() {
        // Nothing is loaded, so the failure is reported at once, with no idle, under the position
        // "OwnAd".
        client.showAd("");
        assertEquals("showFailed OwnAd", unity.calls.get(1));
    }

    @Test
    public void adNeverClosedTimesOutWithPlacementDialog() throws Exception {
        client.loadAd("unit-1");
        idle();
        client.showAd("{\"adTimeOutMillis\":5000,\"adTimeOutDialogTitle\":\"Oops\","
                + "\"adTimeOutDialogMessage\":\"Ad stuck\",\"adTimeOutDialogOKBtn\":\"Fine\"}");
        splashToFront();
        // At 4900 ms of the 5000 ms timeout no dialog is shown yet; the next 200 ms cross 5000,
        // and the dialog appears with the texts passed in the placement JSON.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops", text(dialog, "dialog_title"));
        assertEquals("Ad stuck", text(dialog, "dialog_message"));
        assertEquals("Fine", text(dialog, "dialog_agree_button"));
        // Confirming the timeout dialog grants a reward tagged "ad time out" of 1 and then a
        // close, finishes the splash, restarts Main and sets the show error on Main's
        // ISDKController.
        dialog.findViewById(id("dialog_agree_button")).performClick();
        assertEquals(List.of("rewarded ad time out 1", "closed"), unity.calls.subList(3, 5));
        assertTrue(StartTest.splash.get().isFinishing());
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.get().getISDKController().isAdShowError());
        // the next show is a fresh one: no error until it fails
        client.loadAd("unit-1");
        idle();
        assertEquals("AppLovin", client.showAd(""));
        assertFalse(main.get().getISDKController().isAdShowError());
    }

    @Test
    public void progressErrorWithoutSplashRelaunchesIt() {
        // With the splash destroyed, isAdProgressError reports true, and a SplashActivity start
        // tagged "call_from_ad" in CALL_CLASS is queued.
        StartTest.splash.destroy();
        assertTrue(client.isAdProgressError());
        Intent relaunch = nextStarted();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("call_from_ad", relaunch.getStringExtra(CommonMessageService.CALL_CLASS));
    }

    @Test
    public void olderClientReportsShowFailedOnceControllerIsGone() {
        // The older client in the candy package reports to the same Recorder as AdClient.
        candy.AdMobClient older = new candy.AdMobClient(main.get(), unity);
        older.loadAd("unit-1");
        idle();
        older.showAd("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Cleared so that only the callbacks that follow the disconnect are compared.
        unity.calls.clear();
        // Disconnecting every bound service connection takes the ad service away from the older
        // client.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(null);
        }
        // Three seconds later the older client has reported exactly one show failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("showFailed OwnAd"), unity.calls);
    }

    @Test
    public void olderClientMadeBeforeConnectionIsRegisteredOnConnect() {
        Recorder olderUnity = new Recorder();
        // Main is only created, not set up, so its service connection is not delivered until the
        // next idle and the older client below is built before it exists.
        Robolectric.buildActivity(Main.class).create(); // the connection arrives on the next idle
        candy.AdMobClient older = new candy.AdMobClient(Main.getMain(), olderUnity);
        // Delivering the connection registers the older client made before it, so its load result
        // reaches olderUnity.
        idle();
        older.loadAd("unit-1");
        idle();
        assertEquals(List.of("loaded true AppLovin"), olderUnity.calls);
    }

    /**
     * Resources.getIdentifier returns 0 when the app package has no id by that name.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String text(AlertDialog dialog, String name) {
        // The cast throws if the view found is not a TextView, and the call throws if no view with
        // that id exists.
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }
}
