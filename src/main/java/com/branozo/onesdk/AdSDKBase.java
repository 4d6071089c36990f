/*
 * Declares the ad backend contract and a factory that falls back to Unity's current activity when
 * given null and always returns the AdMaxSDK singleton.
 */
package com.branozo.onesdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public abstract class AdSDKBase {
    public static AdSDKBase getInstance(Activity activity, IUnityAds listener) {
        if (activity == null)
            activity = UnityPlayer.currentActivity;
        return AdMaxSDK.getInstance(activity, listener);
    }

    public abstract void init(String adUnitId);
    public abstract boolean isAdReady();
    public abstract void loadAd(String loadInterval);
    public abstract String showAd();
    public abstract String getLoadedNetwork();
}
