/*
 * Implements AdSDKBase on AppLovin MAX with one rewarded ad unit and relays its events to an
 * IUnityAds listener. init starts the AppLovin SDK and, once it reports initialized, creates the
 * rewarded ad and calls OnAdInited. Until then loadAd, showAd and isAdReady find no ad and do
 * nothing, fail or return false. _adInfo keeps the last successful load so getLoadedNetwork can
 * name its network.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

public class AdMaxSDK extends AdSDKBase {
    private final String TAG = "AdMaxSDK";
    private static AdMaxSDK _instance;
    private final Activity _activity;
    private final IUnityAds _listener;
    private MaxRewardedAd _rewardedAd;
    private MaxAd _adInfo;
    private final String SDKKey = "YOUR_APPLOVIN_SDK_KEY";

    private AdMaxSDK(Activity activity, IUnityAds listener)
    {
        _activity = activity;
        _listener = listener;
    }

    /**
     * Singleton: the activity and listener from the first call are kept for the process, and later
     * arguments are ignored.
     */
    public static AdMaxSDK getInstance(Activity activity, IUnityAds listener)
    {
        if (_instance == null)
            _instance = new AdMaxSDK(activity, listener);
        return _instance;
    }

    private void initRewardAd(String adUnitId)
    {
        _rewardedAd = MaxRewardedAd.getInstance(adUnitId);
        _rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdClicked(MaxAd ad)
            {
                _listener.OnAdClicked();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error)
            {
                String msg = "";
                // Any exception while building the message leaves it empty instead of escaping the
                // callback.
                try {
                    msg = "network: "+ad.getNetworkName()+",cid: "+ad.getCreativeId()+",msg: "+error.getMessage();
                } catch (Exception ignored) {
                }
                _listener.OnAdShowFailed(msg);
            }

            @Override
            public void onAdDisplayed(MaxAd ad)
            {
                _listener.OnAdShowed();
            }

            @Override
            public void onAdHidden(MaxAd ad)
            {
                _listener.OnAdClosed();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error)
            {
                _adInfo = null;
                _listener.OnAdLoaded(false, error.getMessage());
            }

            @Override
            public void onAdLoaded(MaxAd maxAd)
            {
                _adInfo = maxAd;
                _listener.OnAdLoaded(true, maxAd.getNetworkName());
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward)
            {
                _listener.OnAdRewarded(reward.getLabel(), reward.getAmount());
                // Revenue is reported as USD with precision type 0 right after the reward.
                _listener.OnAdEarned("USD", ad.getRevenue(), 0, ad.getNetworkName());
            }
        });
    }

    @Override
    public String getLoadedNetwork()
    {
        // Names the network only while an ad is both ready and recorded by onAdLoaded; otherwise
        // returns "".
        if (_rewardedAd != null
                && _rewardedAd.isReady()
                && _adInfo != null) {
            return _adInfo.getNetworkName();
        }

        return "";
    }

    @Override
    public void init(String adUnitId)
    {
        Log.d(TAG, "init");
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(SDKKey)
                .setMediationProvider("max")
                .build();
        AppLovinSdk sdk = AppLovinSdk.getInstance(_activity);
        sdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration config)
            {
                initRewardAd(adUnitId);
                _listener.OnAdInited();
            }
        });
    }

    @Override
    public boolean isAdReady()
    {
        return _rewardedAd != null && _rewardedAd.isReady();
    }

    @Override
    public void loadAd(String adUnitId)
    {
        // The argument is unused; loading uses the unit id given to init.
        if (_rewardedAd != null) {
            _rewardedAd.loadAd();
        }
    }

    @Override
    public String showAd()
    {
        if (_rewardedAd != null && _rewardedAd.isReady()) {
            // The show is posted 100 ms later on the main looper while the network name is
            // returned at once, so the caller gets the name before the ad appears.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                _rewardedAd.showAd(_activity);
            }, 100);
            return getLoadedNetwork();
        } else {
            _listener.OnAdShowFailed("[Max]Ad is not ready.");
            return "";
        }
    }
}
