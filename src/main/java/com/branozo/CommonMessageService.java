/*
 * Bound service that exposes an ad SDK to other processes through an ISDKController binder.
 * Clients call init, loadAd and showAd, which forward to AdSDKBase with
 * SplashActivity.currentActivity and this binder's IUnityAds listener. That listener passes each
 * ad event on to every ISDKState registered through registerSDKCallBack. showAd also arms a
 * delayed timeout, which a close or show-failure event cancels. If the timeout fires instead, it
 * marks a show error, may show a dialog on the top activity, and then starts Main, reports a
 * reward and a close to clients and closes the top activity.
 */
package com.branozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branozo.onesdk.AdSDKBase;
import com.branozo.onesdk.IUnityAds;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonMessageService extends Service {
    private final String TAG = "CommonMessageService";

    /**
     * Replaced on every onBind, so each binding gets a new binder with its own Handler and
     * listener; only the latest one is kept here.
     */
    private CommonBinder commonBinder;

    public CommonMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        commonBinder = new CommonBinder();
        return commonBinder;
    }

    /**
     * Client callbacks living in other processes; each beginBroadcast below is paired with
     * finishBroadcast in a finally block so the list is released even when a client call throws.
     */
    private RemoteCallbackList<ISDKState> remoteCallbackList = new RemoteCallbackList<>();


    /**
     * Extra key whose value selects the action in callFunction and marks why SplashActivity was
     * started; CALL_FROM_AD is the only value acted on here.
     */
    public static final String CALL_CLASS = "call_class";
    static final String CALL_FROM_AD = "call_from_ad";
    static final String CALL_FUNCTION = "call_function";
    static final String AD_CLOSE_FROM_AD = "ad_close_from_ad";

    static final int MSG_FROM_GAME = 1;
    static final int MSG_FROM_SERVICE = 2;

    /**
     * Default show timeout of 70000 ms, that is 70 s. showAd may overwrite this and the three
     * dialog texts from its placement JSON, and the new values stay in effect for later shows.
     */
    private long adTimeOutMillis = 70000;
    private String adTimeOutDialogTitle = "Ad error";
    private String adTimeOutDialogMessage = "Something went wrong , please click ok";
    private String adTimeOutDialogOKBtn = "ok";

    /**
     * adClosedFlag reaches Main as the AD_CLOSE_FROM_AD extra and is set by an SDK close or by the
     * OK button of the timeout dialog; adShowErrorFlag is set by a show failure or by the timeout
     * and is read through isAdShowError.
     */
    private boolean adClosedFlag;
    private boolean adShowErrorFlag;

    /**
     * Logs the call and starts the activity; a null intent is ignored.
     */
    static void startActivitySafely(Context context, Intent intent) {
        // The log line is written before the null check, so an ignored call is still logged.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Most methods forward to the AdSDKBase instance obtained from the current splash activity and
     * this binder's listener, so SplashActivity.currentActivity is read at each call rather than
     * captured.
     */
    private class CommonBinder extends ISDKController.Stub {
        @Override
        public void init(String appKey) throws RemoteException {
            Log.d(TAG, "init:" + android.os.Process.myPid());
            AdSDKBase.getInstance(SplashActivity.currentActivity, iUnityAds).init(appKey);
        }

        @Override
        public void loadAd(String adId) throws RemoteException {
            AdSDKBase.getInstance(SplashActivity.currentActivity, iUnityAds).loadAd(adId);
        }

        @Override
        public boolean isAdReady() throws RemoteException {
            return AdSDKBase.getInstance(SplashActivity.currentActivity, iUnityAds).isAdReady();
        }

        @Override
        public String showAd(String placement) throws RemoteException {
            // Cleared on every show so that openMain and isAdShowError report only this show.
            adClosedFlag = false;
            adShowErrorFlag = false;
            // Parsing stops at the first missing or invalid key. With
            // {"adTimeOutMillis":30000,"adTimeOutDialogTitle":"Oops"} the timeout becomes 30 s and
            // the title changes, while the message and button keep their previous values. A null,
            // empty or non-JSON placement leaves all four unchanged.
            try {
                if (!TextUtils.isEmpty(placement)) {
                    JSONObject jsonObject = new JSONObject(placement);
                    adTimeOutMillis = jsonObject.getLong("adTimeOutMillis");
                    adTimeOutDialogTitle = jsonObject.getString("adTimeOutDialogTitle");
                    adTimeOutDialogMessage = jsonObject.getString("adTimeOutDialogMessage");
                    adTimeOutDialogOKBtn = jsonObject.getString("adTimeOutDialogOKBtn");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timeout is posted before the SDK is asked to show, so a close or failure event
            // arriving afterwards finds the runnable queued and can remove it.
            checkAdTimeOut();
            return AdSDKBase.getInstance(SplashActivity.currentActivity, iUnityAds).showAd();
        }

        @Override
        public String getLoadedNetwork() throws RemoteException {
            return AdSDKBase.getInstance(SplashActivity.currentActivity, iUnityAds).getLoadedNetwork();
        }

        @Override
        public boolean isAdProgressError() throws RemoteException {
            // A null splash activity counts as a progress error. SplashActivity is relaunched
            // marked with CALL_FROM_AD and true is returned; NEW_TASK is required because the
            // start comes from the application context. Otherwise the method returns false with no
            // side effect.
            if (SplashActivity.currentActivity == null) {
                Log.d(TAG, "isAdProgressError:true");
                Intent intent = new Intent(App.getInstance(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(CALL_CLASS, CALL_FROM_AD);
                startActivitySafely(App.getInstance(), intent);
                return true;
            }

            return false;
        }

        @Override
        public boolean isAdShowError() throws RemoteException {
            Log.d(TAG, "isAdShowError:" + adShowErrorFlag);
            return adShowErrorFlag;
        }

        @Override
        public void mainDestroy() throws RemoteException {
            Log.d(TAG, "finish");
            // Finishes the splash activity if there is one, then kills this whole process, so
            // bound clients lose the connection and nothing after this call runs.
            if (SplashActivity.currentActivity != null) {
                SplashActivity.currentActivity.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void registerSDKCallBack(ISDKState sdkState) throws RemoteException {
            if (sdkState == null) return;
            remoteCallbackList.register(sdkState);
        }


        @Override
        public void unRegisterSDKCallBack(ISDKState sdkState) throws RemoteException {
            remoteCallbackList.unregister(sdkState);
        }

        @Override
        public void callFunction(Bundle bundle) throws RemoteException {
            // Only CALL_FROM_AD has an effect: it initializes the SDK with the bundle's appKey, or
            // with a fixed default key when that value is null or empty. Other non-null values and
            // a null bundle do nothing.
            if (bundle != null) {
                String callClass = bundle.getString(CALL_CLASS);
                Log.d(TAG, "handleMessage" + callClass);
                switch (callClass) {
                    case CALL_FROM_AD:
                        String appKey = bundle.getString("appKey");
                        if (TextUtils.isEmpty(appKey)) {
                            appKey = "APP_KEY_PLACEHOLDER";
                        }
                        AdSDKBase.getInstance(SplashActivity.currentActivity, iUnityAds).init(appKey);
                        break;
                    default:
                        break;
                }
            }
        }


        /**
         * ad show timeout
         */
        Handler handler = new Handler();
        /**
         * checkAdTimeOut posts this one instance and removeHandlerRun removes it; removeCallbacks
         * matches by instance, so both must keep using the same object. The Handler above is built
         * together with the binder and uses the looper of the thread that creates it.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                adTimeOutRun();
            }
        };

        /**
         * Runs when neither a close nor a failure arrived within adTimeOutMillis. With no top
         * activity, with a top activity whose local class name equals com.branozo.Main, or with a
         * finishing one, it goes straight to adTimeOut. Otherwise it shows the dialog and waits
         * for OK.
         */
        public void adTimeOutRun() {
            adShowErrorFlag = true;
            Log.d(TAG, "timeout");
            Activity activity = App.getInstance().getTopActivity();
            if (activity == null || "com.branozo.Main".equals(activity.getLocalClassName()) || activity.isFinishing()) {
                Log.d(TAG, "splash is finished");
                adTimeOut();
            } else {
                String packageName = activity.getPackageName();
                Resources resources = activity.getResources();
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Layout, view ids and style are looked up by name in the top activity's package
                // at run time, so resources with exactly these names must exist there.
                View view = inflater.inflate(resources.getIdentifier("dialog_ad_time_out", "layout", packageName), null);
                TextView title = view.findViewById(resources.getIdentifier("dialog_title", "id", packageName));
                title.setText(adTimeOutDialogTitle);
                TextView message = view.findViewById(resources.getIdentifier("dialog_message", "id", packageName));
                message.setText(adTimeOutDialogMessage);
                TextView ok = view.findViewById(resources.getIdentifier("dialog_agree_button", "id", packageName));
                ok.setText(adTimeOutDialogOKBtn);
                int styleId = resources.getIdentifier("CommonDialogStyle", "style", packageName);
                final AlertDialog.Builder dialog = new AlertDialog.Builder(activity, styleId);
                dialog.setView(view);
                // Not cancelable, so OK is the only way out; its handler sets adClosedFlag before
                // adTimeOut so that Main receives true.
                dialog.setCancelable(false);
                final AlertDialog alertDialog = dialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                        adClosedFlag = true;
                        adTimeOut();
                    }
                });
            }

        }

        public void closeTopActivity() {
            App.closeTopActivity();
        }

        /**
         * Started from the service context, which needs NEW_TASK. The extra carries adClosedFlag
         * as it is at this moment, so callers set the flag first.
         */
        public void openMain() {
            Log.d(TAG, "openMain");
            Intent intent = new Intent(SplashActivity.currentActivity, Main.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AD_CLOSE_FROM_AD, adClosedFlag);
            startActivitySafely(CommonMessageService.this, intent);
        }

        public void removeHandlerRun() {
            Log.d(TAG, "removeHandlerRun");
            handler.removeCallbacks(runnable);
        }

        /**
         * Ends a timed-out show. It opens Main, reports to each client a reward labeled "ad time
         * out" of 1 followed by a close, and then closes the top activity. closeTopActivity still
         * runs when a client throws, because the exception is caught and finishBroadcast runs in
         * finally.
         */
        public void adTimeOut() {
            try {
                openMain();
                int N = remoteCallbackList.beginBroadcast();
                for (int i = 0; i < N; ++i) {
                    remoteCallbackList.getBroadcastItem(i).OnAdRewarded("ad time out", 1);
                    remoteCallbackList.getBroadcastItem(i).OnAdClosed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "OnAdLoaded: " + e.getMessage());
            } finally {
                try {
                    remoteCallbackList.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeTopActivity();
        }

        /**
         * Reads adTimeOutMillis at call time, which is why showAd parses the placement first; with
         * the default value the runnable fires after 70 s.
         */
        public void checkAdTimeOut() {
            handler.postDelayed(runnable, adTimeOutMillis);
        }

        /**
         * Listener handed to AdSDKBase. Each event is relayed to registered clients in list order;
         * an exception from one client ends that loop, so later clients miss the event, and the
         * exception is logged.
         */
        private IUnityAds iUnityAds = new IUnityAds() {
            @Override
            public void OnAdLoaded(boolean success, String msg) {
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdLoaded(success, msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdLoaded: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdShowed() {
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdShowed();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdShowed: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdEarned(String currencyCode, double revenue, int precisionType, String networkName) {
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdEarned(currencyCode, revenue, precisionType, networkName);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdEarned: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdClosed() {
                // A close cancels the timeout and opens Main before clients are told. The flag is
                // set first, so Main's AD_CLOSE_FROM_AD extra reads true.
                adClosedFlag = true;
                removeHandlerRun();
                openMain();
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdClosed();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdClosed: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdShowFailed(String msg) {
                // A failure sets the error flag instead; adClosedFlag was reset by showAd, so Main
                // receives false unless a close came earlier in the same show.
                adShowErrorFlag = true;
                removeHandlerRun();
                openMain();
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdShowFailed(msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdShowFailed: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdInited() {
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdInited();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdInited: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdRewarded(String label, int amount) {
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdRewarded(label, amount);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdRewarded: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnAdClicked() {
                try {
                    int N = remoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; ++i) {
                        remoteCallbackList.getBroadcastItem(i).OnAdClicked();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnAdClicked: " + e.getMessage());
                } finally {
                    try {
                        remoteCallbackList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
