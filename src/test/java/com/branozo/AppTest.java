/*
 * Tests App's tracking of the top activity and Main's reading of intent extras. closeTopActivity
 * finishes the top activity unless it is Main. Finishing Main is expected to close a splash opened
 * for an ad and end the process with status 0, which the test catches through a SecurityManager
 * that traps System.exit. The ad-closed flag from an intent extra is consumed by the first
 * Platform.isAdClosed call.
 */
package com.branozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.branozo.onesdk.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void closeTopActivityFinishesTopButNeverMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        App.closeTopActivity();
        // With only Main open, the call leaves it running.
        assertFalse(main.isFinishing());

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra(CommonMessageService.CALL_CLASS, CommonMessageService.CALL_FROM_AD)).setup().get();
        App.closeTopActivity();
        assertTrue(splash.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainFinishingClosesSplashThroughProvider() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra(CommonMessageService.CALL_CLASS, CommonMessageService.CALL_FROM_AD)).setup().get();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only exit is intercepted; throwing from checkExit
        // keeps System.exit from ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit trapped");
            }
        });
        try {
            main.get().finish();
            // The reaction to the finishing Main is triggered by pause here, and the trapped exit
            // throws out of it.
            main.pause();
        } catch (SecurityException expected) {
            // the provider ends its process here
        } finally {
            // Restored in finally so later tests run without the trap.
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adClosedExtraIsReadOnce() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        main.newIntent(new Intent().putExtra(CommonMessageService.AD_CLOSE_FROM_AD, true));
        assertTrue(Platform.isAdClosed());
        // The second read is false, so isAdClosed resets the flag once it has returned it.
        assertFalse(Platform.isAdClosed());
    }
}
