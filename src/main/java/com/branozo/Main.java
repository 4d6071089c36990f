/*
 * Runs the Unity game screen, passes its lifecycle on to BIManager, ASAAManager and the billing
 * client, and keeps a binding to CommonMessageService. onCreate publishes this activity in the
 * static main, reads the ad-closed extra, binds the service and creates the billing client. The
 * connection callback stores the ISDKController first and only then asks AdClient and AdMobClient
 * to register, so those clients can fetch the controller through getISDKController. onDestroy
 * tells the service through mainDestroy before unbinding, then clears main.
 */
package com.branozo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.branozo.onesdk.ASAAManager;
import com.branozo.onesdk.AdClient;
import com.branozo.onesdk.BillingManager;
import com.branozo.onesdk.GoogleLoginClient;
import com.branozo.onesdk.Platform;
import com.branozo.onesdk.bi.BIManager;
import com.unity3d.player.UnityPlayerActivity;

import candy.AdMobClient;

/**
 * The game activity. It binds the ad service of the splash process and hands its controller to
 * AdClient and candy.AdMobClient.
 */
public class Main extends UnityPlayerActivity {
    private final String TAG = "Main";
    private static Main main;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so callers of
     * getISDKController must handle null.
     */
    private ISDKController isdkController;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // asInterface returns the local object when the service is in this process and a proxy
            // otherwise; Android calls these callbacks on the main thread.
            isdkController = ISDKController.Stub.asInterface(service);
            // Registration runs on every connect, including a reconnect after the service process
            // restarts, and is skipped for a client not created yet.
            if (AdClient.getInstance() != null) {
                AdClient.getInstance().registerSDKCallback();
            }
            if (AdMobClient.getInstance() != null) {
                AdMobClient.getInstance().registerSDKCallback();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // Only the controller is dropped; the binding stays, so Android can deliver
            // onServiceConnected again.
            isdkController = null;
        }
    };

    public static Main getMain() {
        return main;
    }

    public ISDKController getISDKController() {
        return isdkController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so code reached from the calls below can already find this activity through
        // getMain.
        main = this;
        readAdClosed(getIntent());
        BIManager.getInstance().logMainCreateTime();
        ASAAManager.getInstance(this).onCreate(getIntent());
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later, so
        // isdkController is still null when onCreate returns.
        bindService(new Intent(this, CommonMessageService.class), connection, Context.BIND_AUTO_CREATE);
        BillingManager.getInstance(this).getClient().create();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the launch one.
        setIntent(intent);
        readAdClosed(intent);
        ASAAManager.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ASAAManager.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BIManager.getInstance().onResume();
        ASAAManager.getInstance(this).onResume();
        BillingManager.getInstance(this).getClient().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BIManager.getInstance().onStop();
        ASAAManager.getInstance(this).onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BIManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (GoogleLoginClient.INSTANCE != null) {
            GoogleLoginClient.INSTANCE.onActivityResult(requestCode, resultCode, data);
        }
        BillingManager.getInstance(this).getClient().handleAR(requestCode, resultCode, data);
    }

    // openMain tells whether the ad was closed, as opposed to failed or timed out.
    private void readAdClosed(Intent intent) {
        // Platform.adClosed is written only when the extra is present, so an intent without it
        // keeps the previous value instead of resetting it to false.
        if (intent != null && intent.hasExtra(CommonMessageService.AD_CLOSE_FROM_AD)) {
            Platform.adClosed = intent.getBooleanExtra(CommonMessageService.AD_CLOSE_FROM_AD, false);
        }
    }

    public void onAdTimeOut() {
        Log.d(TAG, "onAdTimeOut");
    }

    @Override
    protected void onDestroy() {
        try {
            // Runs before unbindService so the service still gets the call; an exception from a
            // dead service is caught and only printed.
            if (isdkController != null) {
                isdkController.mainDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindService(connection);
        BillingManager.getInstance(this).getClient().destroy();
        // Cleared only if this is still the published instance, so a newer Main created before an
        // older one is destroyed keeps its reference.
        if (main == this) {
            main = null;
        }
        super.onDestroy();
    }
}
