/*
 * Tests Platform.launchReviewFLow against a stubbed ReviewManager that can be set to fail its
 * request. A granted request starts the review flow on UnityPlayer.currentActivity, which the stub
 * shows as a market VIEW intent for the app's package, while a failed request only writes an ERROR
 * log entry under GoogleReviewManager and starts nothing.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.play.core.review.ReviewManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleReviewManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The request error is static in the stub, so it is reset to keep one test's failure from
        // reaching the next.
        ReviewManager.setRequestError(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void grantedRequestLaunchesFlowOnCurrentActivity() {
        Platform.launchReviewFLow();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), review.getDataString());
    }

    @Test
    public void failedRequestIsOnlyLogged() {
        ReviewManager.setRequestError(new Exception("no review quota"));
        Platform.launchReviewFLow();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("GoogleReviewManager").get(0);
        // The failure is logged at ERROR level as "e:" followed by the exception message.
        assertEquals(Log.ERROR + " e:no review quota", item.type + " " + item.msg);
    }
}
