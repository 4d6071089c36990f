/*
 * Checks how MFInstallReferrerClient passes the install referrer to its callback. Each test sets
 * the response, the referrer and the read failure on InstallReferrerClient's static fields, then
 * calls start. The callback records each call as "code,referrer". A good read gives code 0 with
 * the referrer, and an unavailable service gives its code with an empty referrer. A read that
 * throws gives 0 with an empty referrer. The connected helper reads the private client through
 * reflection to check that the connection was ended afterwards.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MFInstallReferrerClientTest {
    /**
     * The callback writes a null referrer as "null", so the expected "1," and "0," show that the
     * client passes an empty string there, not null.
     */
    private final List<String> calls = new ArrayList<>();
    private MFInstallReferrerClient client;

    @Before
    public void setUp() {
        // These fields are static and outlive a test, so all three are reset before each run.
        // Otherwise a referrer or failure set in one test would leak into the next.
        InstallReferrerClient.setupResponse = InstallReferrerClient.InstallReferrerResponse.OK;
        InstallReferrerClient.referrer = null;
        InstallReferrerClient.readFailure = null;
        client = new MFInstallReferrerClient(Robolectric.buildActivity(Activity.class).get(),
                (code, referrer) -> calls.add(code + "," + referrer));
    }

    /**
     * The private referrerClient field is read by name, so renaming that field breaks these tests.
     * The tests treat isReady returning false as the connection having been ended.
     */
    private boolean connected() throws Exception {
        Field field = MFInstallReferrerClient.class.getDeclaredField("referrerClient");
        field.setAccessible(true);
        return ((InstallReferrerClient) field.get(client)).isReady();
    }

    @Test
    public void referrerIsSentAndConnectionEnded() throws Exception {
        InstallReferrerClient.referrer = "utm_source=test&utm_medium=cpc";
        client.start();
        assertEquals(Arrays.asList("0,utm_source=test&utm_medium=cpc"), calls);
        assertFalse(connected());
    }

    @Test
    public void unavailableServiceSendsCodeAndEmptyReferrer() {
        InstallReferrerClient.setupResponse = InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE;
        client.start();
        assertEquals(Arrays.asList("1,"), calls);
    }

    @Test
    public void failedReadSendsEmptyReferrerAndEndsConnection() throws Exception {
        InstallReferrerClient.referrer = "utm_source=test";
        // The referrer is set as well, so the expected "0," shows that the client drops it when
        // the read throws instead of sending the configured value.
        InstallReferrerClient.readFailure = new RemoteException("service died");
        client.start();
        assertEquals(Arrays.asList("0,"), calls);
        assertFalse(connected());
    }
}
