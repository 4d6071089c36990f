/*
 * Drives MFPgsManager against the PlayGames, Player and Achievement classes on the test classpath.
 * Their static player, achievements and loadErrors are reset before every test. Replies come back
 * through an IUnityPgsListener that records each call as text, so login results are compared as
 * strings and achievement data is parsed as JSON out of them. Init needs
 * UnityPlayer.currentActivity; without it, login and checkPgsLogined report an error and the other
 * calls do nothing. Reconnect errors are retried on the main looper after growing delays, which
 * the tests step through by idling the Robolectric looper for exact durations.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MFPgsManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final IUnityPgsListener unity = new IUnityPgsListener() {
        @Override
        public void onLogined(boolean isSuccess, String message) {
            calls.add("logined " + isSuccess + " " + message);
        }

        @Override
        public void onAchievement(boolean isSuccess, String message) {
            calls.add("achievement " + isSuccess + " " + message);
        }
    };
    private Activity activity;
    /**
     * JUnit builds a new test instance for each test, so every test gets its own manager and an
     * empty calls list.
     */
    private final MFPgsManager pgs = new MFPgsManager();

    @Before
    public void setUp() {
        PlayGames.player = null;
        PlayGames.achievements.clear();
        PlayGames.loadErrors.clear();
        // The arguments are id, type, state, current steps and total steps, as the assertions
        // show. "std" is standard and revealed and is built with 5 of 7 steps, which must not
        // appear in the loaded data. "inc" is incremental and hidden at 3 of 10.
        PlayGames.achievements.add(new Achievement("std", 0, 1, 5, 7));
        PlayGames.achievements.add(new Achievement("inc", 1, 2, 3, 10));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Loads with true and expects exactly one successful reply. The text after "achievement true "
     * is a JSON object keyed by achievement id.
     */
    private JSONObject loadAchievements() throws Exception {
        calls.clear();
        pgs.getAchievementsData(true, unity);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("achievement true "));
        return new JSONObject(calls.get(0).substring("achievement true ".length()));
    }

    /**
     * The four numbers are compared as one list, so a failure message shows all of them together.
     */
    private void assertLoaded(JSONObject data, String id, int status, int type, int step, int total) throws Exception {
        JSONObject a = data.getJSONObject(id);
        assertEquals(id, a.getString("id"));
        assertEquals(Arrays.asList(status, type, step, total),
                Arrays.asList(a.getInt("status"), a.getInt("type"), a.getInt("step"), a.getInt("total")));
    }

    @Test
    public void beforeInitLoginReportsAndTheOthersDoNothing() {
        PlayGames.player = new Player("p1");
        // With no current activity, Init sets nothing up even though a player is signed in.
        UnityPlayer.currentActivity = null;
        pgs.Init(); // no activity yet: nothing is set up
        pgs.login(unity);
        pgs.checkPgsLogined(unity);
        pgs.getAchievementsData(false, unity);
        pgs.increase("inc", 1);
        pgs.unlock("std");
        pgs.show();
        // Idling the main looper first runs any posted work. The single pair of replies, the
        // unchanged steps and state, and the absent activity therefore prove the other calls were
        // dropped, not just delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("logined false MFPgsManager is not initialized!!!",
                "logined false MFPgsManager is not initialized!!!"), calls);
        assertEquals(3, PlayGames.achievements.get(1).getCurrentSteps());
        assertEquals(1, PlayGames.achievements.get(0).getState());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void loginSignedInReportsPlayer() {
        PlayGames.player = new Player("p1");
        pgs.Init();
        pgs.login(unity);
        pgs.checkPgsLogined(unity);
        assertEquals(Arrays.asList("logined true p1", "logined true p1"), calls);
    }

    @Test
    public void loginNotSignedInFails() {
        pgs.Init();
        pgs.login(unity);
        pgs.checkPgsLogined(unity);
        // With no player signed in, both failure messages end right after the colon, so no detail
        // follows in this setup.
        assertEquals(Arrays.asList("logined false login failed:", "logined false checkPgsLogined failed:"), calls);
    }

    @Test
    public void achievementsAreKeyedByIdWithStepsOnlyForIncremental() throws Exception {
        PlayGames.player = new Player("p1");
        pgs.Init();
        JSONObject data = loadAchievements();
        assertEquals(2, data.length());
        // The standard achievement reports steps and total as 0 even though it was built with 5 of
        // 7.
        assertLoaded(data, "std", 1, 0, 0, 0);
        assertLoaded(data, "inc", 2, 1, 3, 10);
    }

    @Test
    public void increaseAndUnlockChangeNextLoad() throws Exception {
        PlayGames.player = new Player("p1");
        pgs.Init();
        // Worked steps: 4 added to 3 gives 7 of 10 and the state stays hidden (2). The 3 added at
        // the next call reach 10 of 10 and the state becomes unlocked (0). Unlock turns "std" from
        // revealed (1) to unlocked (0).
        pgs.increase("inc", 4);
        pgs.unlock("std");
        JSONObject data = loadAchievements();
        assertLoaded(data, "std", 0, 0, 0, 0);
        assertLoaded(data, "inc", 2, 1, 7, 10);
        pgs.increase("inc", 3);
        assertLoaded(loadAchievements(), "inc", 0, 1, 10, 10);
    }

    @Test
    public void reconnectRequiredRetriesAfterTwoThenEightSeconds() throws Exception {
        PlayGames.player = new Player("p1");
        // Two reconnect errors: the first load fails and so does the retry 2 s later. The second
        // retry, 8 s after that, succeeds and gives the only reply.
        PlayGames.loadErrors.add(new ApiException(26502, "CLIENT_RECONNECT_REQUIRED"));
        PlayGames.loadErrors.add(new ApiException(26502, "CLIENT_RECONNECT_REQUIRED"));
        pgs.Init();
        pgs.getAchievementsData(false, unity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(PlayGames.loadErrors.isEmpty()); // the first retry ran and failed again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("achievement true {"));
    }

    @Test
    public void reconnectRequiredGivesUpAfterSeventhRetry() {
        PlayGames.player = new Player("p1");
        // Nine errors for eight loads: the first load and seven retries all fail. The final error
        // is reported once, 280 s after the start, and one error is left unused.
        for (int i = 0; i < 9; i++) {
            PlayGames.loadErrors.add(new ApiException(22, "RECONNECTION_TIMED_OUT"));
        }
        pgs.Init();
        pgs.getAchievementsData(false, unity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(279));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("achievement false 22: RECONNECTION_TIMED_OUT"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, calls.size());
        assertEquals(1, PlayGames.loadErrors.size()); // eight loads: the first and seven retries
    }

    @Test
    public void otherFailureIsReportedAtOnce() {
        // With no player the load fails with code 4, which is not a reconnect error. It is
        // reported at once, and nothing retries within the next five minutes.
        pgs.Init(); // nobody signed in
        pgs.getAchievementsData(false, unity);
        assertEquals(Arrays.asList("achievement false 4: SIGN_IN_REQUIRED"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // no retry
        assertEquals(1, calls.size());
    }

    @Test
    public void showStartsAchievementsScreen() {
        PlayGames.player = new Player("p1");
        pgs.Init();
        pgs.show();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 9003 is the request code the manager uses to start the achievements screen for a result.
        assertEquals(9003, started.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
    }
}
