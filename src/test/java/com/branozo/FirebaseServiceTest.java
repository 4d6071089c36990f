package com.branozo;

import static org.junit.Assert.assertEquals;

import com.branozo.onesdk.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {
    @Before
    public void setUp() {
        Platform.FCM_TOKEN = "";
    }

    @Test
    public void newTokenReachesPlatformEmptyTokenLeavesIt() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", Platform.getFcmToken());
        service.onNewToken("");
        assertEquals("fcm-token-1", Platform.getFcmToken());
    }
}
