/*
 * Bridges Unity ad calls to an ad service reached through the ISDKController held by the Main
 * activity, and relays that service's events back through an IUnityAds listener. The constructor
 * stores the listener, picks up Main, publishes itself as the static instance and registers the
 * isdkState stub; registerSDKCallback repeats that registration later. Query and command methods
 * guard against a missing controller and turn exceptions into neutral results ("" or false), while
 * consent calls delegate to UMPManager. isAdProgressError caches its answer in adProgressError,
 * which then gates loadAd.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.branozo.ISDKState;
import com.branozo.Main;
import com.branozo.SplashActivity;
import com.branozo.UMPManager;
import com.safedk.android.utils.Logger;

public class AdClient {
    private static AdClient instance;
    /**
     * Binder stub handed to the controller; each event is forwarded to _listener except
     * OnAdTimeOut, which goes to Main, and basicTypes, which does nothing.
     */
    ISDKState.Stub isdkState = new ISDKState.Stub() {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException
        {
        }

        @Override
        public void OnAdInited() throws RemoteException
        {
            _listener.OnAdInited();
        }

        @Override
        public void OnAdShowed() throws RemoteException
        {
            _listener.OnAdShowed();
        }

        @Override
        public void OnAdShowFailed(String message) throws RemoteException
        {
            // The listener receives the fixed text "OwnAd"; the service's own message reaches only
            // the log.
            _listener.OnAdShowFailed("OwnAd");
            Log.d(TAG, "OnAdShowFailed:" + message);
        }

        @Override
        public void OnAdClosed() throws RemoteException
        {
            _listener.OnAdClosed();
        }

        @Override
        public void OnAdClicked() throws RemoteException
        {
            _listener.OnAdClicked();
        }

        @Override
        public void OnAdLoaded(boolean success, String msg) throws RemoteException
        {
            _listener.OnAdLoaded(success, msg);
        }

        @Override
        public void OnAdRewarded(String label, int amount) throws RemoteException
        {
            _listener.OnAdRewarded(label, amount);
        }

        @Override
        public void OnAdTimeOut() throws RemoteException
        {
            main.onAdTimeOut();
        }

        @Override
        public void OnAdEarned(String currencyCode, double revenue, int precisionType, String networkName) throws RemoteException
        {
            _listener.OnAdEarned(currencyCode, revenue, precisionType, networkName);
        }
    };
    /**
     * Remembered by init even when no controller is available to receive it.
     */
    public String appKey;
    /**
     * Written only by isAdProgressError; once that returns true, loadAd skips every request until
     * a later check returns false.
     */
    private boolean adProgressError;
    private final IUnityAds _listener;
    private Main main;

    /**
     * Null until the constructor has run; a later construction replaces the instance.
     */
    public static AdClient getInstance() {
        return instance;
    }

    static final String TAG = "AdClient";

    private void init(String appKey) {
        Log.d(TAG, "init");
        this.appKey = appKey;
        try {
            if(main!=null && main.getISDKController() != null) {
                main.getISDKController().init(appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canRequestAds()
    {
        return UMPManager.getInstance().canRequestAds();
    }

    public String getLoadedNetwork()
    {
        try {
            if(main!=null && main.getISDKController() != null) {
                return main.getISDKController().getLoadedNetwork();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean hasConsentForPurposeOne()
    {
        return UMPManager.getInstance().hasConsentForPurposeOne(main);
    }

    public void initUMPManager(String SDKKey)
    {
        UMPManager.getInstance().init(main, SDKKey);
    }

    /**
     * Any exception, including one caused by a missing Main or controller, makes the result true;
     * otherwise the controller's answer is cached and returned.
     */
    public boolean isAdProgressError() {
        Log.d(TAG, "isAdProgressError");
        try {
            if(main == null || main.getISDKController() == null) {
                adProgressError = true;
            }
            adProgressError = main.getISDKController().isAdProgressError();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "progress was killed");
            adProgressError = true;
        }
        return adProgressError;

    }

    /**
     * Stays false when Main or the controller is missing or the call throws.
     */
    public boolean isAdReady() {
        Log.d(TAG, "isAdReady");
        boolean ready = false;
        try {
            if(main!=null && main.getISDKController() != null) {
                ready = main.getISDKController().isAdReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ready;
    }

    /**
     * Always false; no error state is checked.
     */
    public boolean isAdShowError() {
        Log.d(TAG, "isAdShowError");
        return false;
    }

    public boolean isPrivacyOptionsRequired()
    {
        return UMPManager.getInstance().isPrivacyOptionsRequired();
    }

    /**
     * Has no null guard, so a missing Main or controller ends in the caught exception and nothing
     * is loaded.
     */
    public void loadAd(String loadInterval) {
        Log.d(TAG, "loadAd");
        if(adProgressError) {
            Log.d(TAG, "ad error no need load");
            return;
        }
        try {
            main.getISDKController().loadAd(loadInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the Main from Main.getMain() at call time rather than the stored field, and posts the
     * UMP call to the UI thread; returns silently when there is no Main.
     */
    public void loadAndShowConsentFormIfRequired()
    {
        Main main = Main.getMain();
        if (main == null)
            return;

        main.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                UMPManager.getInstance().loadAndShowConsentFormIfRequired(main);
            }
        });
    }

    public void registerSDKCallback() {
        try {
            main.getISDKController().registerSDKCallBack(isdkState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings SplashActivity to the front, reusing an existing instance because of
     * REORDER_TO_FRONT, before asking the controller to show; returns the network name the
     * controller reports, or "" on any exception.
     */
    public String showAd(String placement) {

        try {
            Intent intent = new Intent(main, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            safeStartActivity(main,intent);

            String network = main.getISDKController().showAd(placement);

            Log.d(TAG, "showAd:" + network);

            return network;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void showPrivacyOptionsForm()
    {
        Main main = Main.getMain();
        if (main == null)
            return;

        main.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                UMPManager.getInstance().showPrivacyOptionsForm(main);
            }
        });
    }

    /**
     * The activity argument is not used, since Main comes from Main.getMain(); registration
     * failures are only logged.
     */
    public AdClient(Activity activity, IUnityAds listener)
    {
        _listener = listener;
        main = Main.getMain();
        instance = this;

        try {
            if(main!=null && main.getISDKController()!=null&&isdkState!=null) {
                main.getISDKController().registerSDKCallBack(isdkState);
            }else{
                Log.d(TAG,"AdClient null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Logs the call and starts the activity; a null intent is ignored.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
