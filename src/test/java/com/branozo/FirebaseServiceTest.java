/*
 * Tests that FirebaseService passes a new FCM token on to Platform and ignores an empty one, and
 * that the service is declared in the same process as Main, where Platform's static token is read.
 */
package com.branozo;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.branozo.onesdk.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {
    @Before
    public void setUp() {
        // Platform.FCM_TOKEN is static and outlives a test, so each test starts from an empty
        // token.
        Platform.FCM_TOKEN = "";
    }

    @Test
    public void newTokenReachesPlatformEmptyTokenLeavesIt() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", Platform.getFcmToken());
        // An empty token keeps the last stored value rather than clearing it.
        service.onNewToken("");
        assertEquals("fcm-token-1", Platform.getFcmToken());
    }

    @Test
    public void serviceRunsInTheGameProcessThatReadsTheToken() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String game = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), Main.class), 0).processName;
        // Static fields exist once per process, so a service in another process would set a copy
        // that Main never reads.
        assertEquals(game, pm.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), FirebaseService.class), 0).processName);
    }
}
