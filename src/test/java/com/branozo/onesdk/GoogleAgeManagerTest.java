/*
 * Tests GoogleAgeManager.getAgeSignal against a stubbed AgeSignalsManagerFactory whose static
 * fields choose the outcome of each of two steps, an access check and then an age query: a status,
 * a result, a failure or a cancel. Each answer reaches Unity as a code, a lower age and a data
 * string, which the listener joins with commas. Index 0 uses the stub, while positive indexes read
 * fake results that initFakeResult must load first. setUp clears the singleton and sets
 * UnityPlayer.currentActivity, since the manager depends on the activity present when it is first
 * created.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAgeManagerTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each answer as "code,ageLower,data"; the data part may itself contain commas.
     */
    private final IUnityAgeData unity = (code, ageLower, data) -> calls.add(code + "," + ageLower + "," + data);

    @Before
    public void setUp() throws Exception {
        Field instance = GoogleAgeManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AgeSignalsManagerFactory.accessStatus = null;
        // An empty result with no errors and no cancels, which each test overrides as it needs.
        AgeSignalsManagerFactory.ageResult = AgeSignalsResult.builder().build();
        AgeSignalsManagerFactory.accessFailure = AgeSignalsManagerFactory.ageFailure = null;
        AgeSignalsManagerFactory.accessCanceled = AgeSignalsManagerFactory.ageCanceled = false;
    }

    @Test
    public void sharedAccessSendsAgeData() {
        // Status 1 lets the query go ahead; the data JSON repeats the bounds, the install id and
        // source 2, and names that source TIER_B.
        AgeSignalsManagerFactory.accessStatus = 1;
        AgeSignalsManagerFactory.ageResult = AgeSignalsResult.builder().setAgeRangeSource(2).setAgeLower(13).setAgeUpper(15).setInstallId("install-1").build();
        GoogleAgeManager.getInstance().getAgeSignal(unity, 0);
        // A result without a lower bound gives -2, and a missing source is named IS_NULL.
        AgeSignalsManagerFactory.ageResult = AgeSignalsResult.builder().build();
        // Uses the same singleton; a result that has no fields at all is sent as -2 with only the
        // source name.
        GoogleAgeManager.getInstance().getAgeSignal(unity, 0);
        assertEquals(Arrays.asList(
                "1,13,{\"ageLower\":13,\"ageUpper\":15,\"installId\":\"install-1\",\"ageRangeSource\":2,"
                        + "\"ageRangeSourceName\":\"TIER_B\"}",
                "1,-2,{\"ageRangeSourceName\":\"IS_NULL\"}"), calls);
    }

    @Test
    public void accessNotSharedSendsStatusAsCode() {
        // A status other than 1 is sent as the code with lower age -1 and the status appended to
        // the message; a null status becomes code -1 and the text "null".
        AgeSignalsManagerFactory.accessStatus = 3;
        GoogleAgeManager.getInstance().getAgeSignal(unity, 0);
        AgeSignalsManagerFactory.accessStatus = null; // a fresh device has no status
        GoogleAgeManager.getInstance().getAgeSignal(unity, 0);
        assertEquals(Arrays.asList("3,-1,AgeSignalsAccessResult status is not SHARED. 3",
                "-1,-1,AgeSignalsAccessResult status is not SHARED. null"), calls);
    }

    @Test
    public void failureOrCancelAtEitherStepSendsMinusOne() {
        GoogleAgeManager manager = GoogleAgeManager.getInstance();
        // An access failure does not include the exception's message, which leaves a trailing
        // blank, whereas an age-query failure sends "no age" itself; both cancels use fixed texts.
        AgeSignalsManagerFactory.accessFailure = new Exception("no access");
        manager.getAgeSignal(unity, 0);
        AgeSignalsManagerFactory.accessFailure = null;
        AgeSignalsManagerFactory.accessCanceled = true;
        manager.getAgeSignal(unity, 0);
        AgeSignalsManagerFactory.accessCanceled = false;
        AgeSignalsManagerFactory.accessStatus = 1;
        AgeSignalsManagerFactory.ageFailure = new Exception("no age");
        manager.getAgeSignal(unity, 0);
        AgeSignalsManagerFactory.ageFailure = null;
        AgeSignalsManagerFactory.ageCanceled = true;
        manager.getAgeSignal(unity, 0);
        assertEquals(Arrays.asList("-1,-1,AgeSignalsAccessResult Failure. ",
                "-1,-1,AgeSignalsAccessResult Canceled. ", "-1,-1,no age", "-1,-1,canceled"), calls);
    }

    @Test
    public void noActivityAtFirstUseLeavesNoManager() {
        // A null activity at first getInstance leaves the manager without an age manager, and
        // setting an activity afterwards does not repair it: getAgeSignal reports
        // "AgeSignalsManager is null." and getAgeData reports "init error.".
        UnityPlayer.currentActivity = null;
        GoogleAgeManager manager = GoogleAgeManager.getInstance();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        AgeSignalsManagerFactory.accessStatus = 1;
        manager.getAgeSignal(unity, 0);
        manager.getAgeData();
        assertEquals(Arrays.asList("-1,-1,AgeSignalsManager is null.", "-1,-1,init error."), calls);
    }

    @Test
    public void fakeResultsFollowTestIndex() throws Exception {
        GoogleAgeManager manager = GoogleAgeManager.getInstance();
        // Fake results must be loaded before any positive index is used; the last test shows a
        // NullPointerException without them.
        manager.initFakeResult();
        // Indexes 1..8 pick data entry 1..8 and 9 wraps to entry 0, all behind shared access.
        String[] ids = {"18_tier_c", "18_tier_d", "13_15_tier_b_approved", "13_15_tier_b_pending",
                "13_15_tier_b_declined", "0_12_tier_b_approved", "0_12_tier_b_pending", "0_12_tier_b_declined",
                "18_tier_a"};
        for (int index = 1; index <= 9; index++) {
            calls.clear();
            manager.getAgeSignal(unity, index);
            // A limit of 3 keeps any commas inside the JSON within the data part.
            String[] call = calls.get(0).split(",", 3);
            JSONObject data = new JSONObject(call[2]);
            // Each fake answer carries code 1, and its lower age matches ageLower in the data.
            assertEquals("1," + data.getInt("ageLower"), call[0] + "," + call[1]);
            assertEquals("fake_install_id-" + ids[index - 1], data.getString("installId"));
        }
        calls.clear();
        manager.getAgeSignal(unity, 10); // access entry 10 % 4 = 2
        assertEquals(Arrays.asList("2,-1,AgeSignalsAccessResult status is not SHARED. 2"), calls);
    }

    @Test
    public void positiveIndexWithoutFakeResultsThrows() {
        // The exception comes before any callback, so Unity hears nothing.
        assertThrows(NullPointerException.class, () -> GoogleAgeManager.getInstance().getAgeSignal(unity, 1));
        assertTrue(calls.isEmpty());
    }
}
