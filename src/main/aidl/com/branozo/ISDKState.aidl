package com.branozo;

// Ad events that the ad service sends back to the game process.
interface ISDKState {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    void OnAdInited();
    void OnAdLoaded(boolean success, String msg);
    void OnAdShowed();
    void OnAdShowFailed(String message);
    void OnAdClosed();
    void OnAdClicked();
    void OnAdRewarded(String label, int amount);
    void OnAdEarned(String currencyCode, double revenue, int precisionType, String networkName);
    void OnAdTimeOut();
}
