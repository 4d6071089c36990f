/*
 * Runs the app start under Robolectric and checks what it leaves behind. launch registers the ad
 * service's binder, builds SplashActivity from a launcher intent, takes the intent the splash
 * started, pauses the splash, builds Main from that intent and drains the main looper so the
 * service connection arrives. The tests then check the published references and the controller,
 * that a configuration change keeps them, and that destroying Main after the splash still kills
 * the process.
 */
package com.branozo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start, as the README runs it: the launcher opens SplashActivity, which starts Main; Android
 * connects Main to the ad service. Prints what the program logs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Static so tests can reach the splash controller that launch built.
     */
    public static ActivityController<SplashActivity> splash;

    @BeforeClass
    public static void printLog() {
        // Sends every Log call to standard output, so the run prints the program's log.
        ShadowLog.stream = System.out;
    }

    /** Android's part of binding: the service's binder goes to whoever binds it. */
    static void bindAdService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMessageService.class);
        // The service is created and its onBind result taken directly.
        IBinder binder = Robolectric.buildService(CommonMessageService.class, intent).create().get().onBind(intent);
        // This registration makes Robolectric hand that binder to the connection when Main binds
        // CommonMessageService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CommonMessageService.class), binder);
    }

    /** Launches the program as the launcher would and returns the game activity, bound. */
    public static ActivityController<Main> launch() {
        bindAdService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The launcher intent has neither the ad extra nor the reorder flag, so the splash started
        // Main; its recorded intent is used to build Main.
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pausing the splash mirrors Android pausing it when Main comes to the front.
        splash.pause();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class, toMain).setup();
        // The ServiceConnection callback is posted to the main looper; idling delivers it so
        // getISDKController is no longer null.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void launchBindsAdServiceToMain() throws Exception {
        Main main = launch().get();
        assertSame(main, Main.getMain());
        assertSame(main, App.getInstance().getTopActivity());
        assertNotNull(SplashActivity.currentActivity);
        ISDKController controller = main.getISDKController();
        assertNotNull(controller);
        System.out.println("Main holds ISDKController, ad ready: " + controller.isAdReady());
    }

    @Test
    public void rotationKeepsMainAndSplash() {
        ActivityController<Main> main = launch();
        Configuration landscape = new Configuration(main.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the change, Main must still be published through getMain and the splash must not
        // be finishing.
        main.configurationChange(landscape);
        assertSame(main.get(), Main.getMain());
        assertFalse(splash.get().isFinishing());
    }

    @Test
    public void mainDestroyedAfterSplashIsGoneStillEndsAdProcess() {
        ActivityController<Main> main = launch();
        splash.destroy();
        main.destroy();
        // ShadowProcess records killProcess calls; the test's own pid is checked because
        // everything runs in one process here.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
