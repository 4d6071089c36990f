package com.branozo;

import android.os.Bundle;
import com.branozo.ISDKState;

// Ad calls that the game process makes on the ad service in the splash process.
interface ISDKController {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    void init(String appKey);
    void loadAd(String adId);
    boolean isAdReady();
    String showAd(String placement);
    String getLoadedNetwork();
    boolean isAdProgressError();
    boolean isAdShowError();
    void mainDestroy();
    void registerSDKCallBack(ISDKState sdkState);
    void unRegisterSDKCallBack(ISDKState sdkState);
    void callFunction(in Bundle bundle);
}
