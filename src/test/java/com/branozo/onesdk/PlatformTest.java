/*
 * Checks Platform's static device and app queries under Robolectric. UnityPlayer.currentActivity
 * serves as the context that methods such as getVersionName and GetChannel read. setUp takes the
 * test app's mutable PackageInfo so tests can change its meta-data and version name in place, and
 * it clears the static Google ad id. tearDown restores the Play Services status that the ad id
 * test changes. AmazonActivity reports a package name ending in ".amazon", which changes both the
 * channel and the source of the ad id.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /** The game's Amazon build: its package name ends with ".amazon". */
    public static class AmazonActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.mergegames.myth.amazon";
        }
    }

    private Application app;
    private PackageInfo pkg;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package manager serves this object itself, so later edits to pkg show in what
        // Platform reads, with no reinstall.
        pkg = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The ad id is static, so it is cleared to keep one test's value out of the next.
        Platform._googleAdid = "";
    }

    @After
    public void tearDown() {
        // getInstance returns one shared object, so its status is set back to SUCCESS to keep the
        // SERVICE_MISSING set below from reaching later tests.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
    }

    @Test
    public void channelFromPackageSuffixBeforeMergeChannel() {
        // Worked order: with no meta-data the channel is 60. merge.channel "catappult" gives 511.
        // An Amazon package gives 501 even with the catappult meta-data still set, so the package
        // suffix is checked first.
        assertEquals(60, Platform.GetChannel());
        pkg.applicationInfo.metaData = new Bundle();
        pkg.applicationInfo.metaData.putString("merge.channel", "catappult");
        assertEquals(511, Platform.GetChannel());
        UnityPlayer.currentActivity = Robolectric.buildActivity(AmazonActivity.class).setup().get();
        assertEquals(501, Platform.GetChannel());
    }

    @Test
    public void mccAndMncFromSimOperator() {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // "310260" splits into MCC "310", its first three digits, and MNC "260", the rest. With
        // the SIM absent both are empty strings, not null.
        tm.setSimOperator("310260");
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("310", Platform.getMCC());
        assertEquals("260", Platform.getMNC());
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", Platform.getMCC());
        assertEquals("", Platform.getMNC());
    }

    @Test
    public void versionNameFromPackageOrDefaultWithoutActivity() {
        pkg.versionName = "2.5.1";
        assertEquals("2.5.1", Platform.getVersionName());
        UnityPlayer.currentActivity = null;
        // With no current activity there is no package to read, so the fixed "1.0.0" is returned.
        assertEquals("1.0.0", Platform.getVersionName());
    }

    @Test
    public void metaValueFromApplicationThenActivity() {
        // Meta-data is registered on the activity's own ActivityInfo so the lookup has something
        // to fall back to.
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = Activity.class.getName();
        info.metaData = new Bundle();
        info.metaData.putInt("level", 7);
        info.metaData.putString("both", "activity");
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        pkg.applicationInfo.metaData = new Bundle();
        pkg.applicationInfo.metaData.putString("both", "application");

        // "both" is set at both levels and the application's value wins. "level" exists only on
        // the activity and comes back as the string "7" though it was stored as an int. With the
        // Application as context the activity is not searched, so the result is null.
        assertEquals("application", Platform.getMetaValue(activity, "both"));
        assertEquals("7", Platform.getMetaValue(activity, "level"));
        assertNull(Platform.getMetaValue(app, "level"));
        assertNull(Platform.getMetaValue(activity, "missing"));
    }

    @Test
    public void notchFromVendorFeatureOnly() {
        assertFalse(Platform.hasNotch());
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(Platform.hasNotch());
    }

    @Test
    public void appInstalledOnlyWhenPackageKnown() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(Platform.isAppInstalled("com.other.game"));
        assertFalse(Platform.isAppInstalled("com.missing.game"));
    }

    @Test
    public void googleAdIdFetchedInBackgroundOnlyWithPlayServices() {
        AdvertisingIdClient.setDeviceId("ad-id-1");
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is put in this list instead of running, so the test decides when the
        // background fetch happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_MISSING);
        Platform.StartGoogleAdidRetrive(activity);
        // With Play Services missing, nothing is queued.
        assertTrue(background.isEmpty());

        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
        Platform.StartGoogleAdidRetrive(activity);
        // The id stays empty until the queued task runs and its result is delivered on the main
        // looper, so the test needs both run and idle.
        assertEquals("", Platform.getGoogleAdid());
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad-id-1", Platform.getGoogleAdid());
    }

    @Test
    public void amazonAdIdFromSecureSetting() {
        Activity amazon = Robolectric.buildActivity(AmazonActivity.class).setup().get();
        Settings.Secure.putString(amazon.getContentResolver(), "advertising_id", "amazon-ad-id");
        // For the Amazon package the id comes from the advertising_id secure setting and is there
        // at once, with no background task.
        Platform.StartGoogleAdidRetrive(amazon);
        assertEquals("amazon-ad-id", Platform.getGoogleAdid());
    }
}
