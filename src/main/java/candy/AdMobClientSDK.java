/*
 * Runs rewarded ads through the Google Mobile Ads SDK and reports each stage to the IUnityAds
 * listener. _rewardedAd holds at most one loaded ad: loadAd fills it, and isAdReady and
 * getLoadedNetwork read it. showAd displays it and registers callbacks that clear it on dismissal
 * or show failure, which lets the next loadAd run. The load and show calls are posted to the
 * activity's UI thread.
 */
package candy;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobClientSDK extends AdClientSDK  {

    private final String TAG = "AdMobClientSDK";
    /**
     * Process-wide singleton; only the first call's activity and listener are kept.
     */
    private static AdMobClientSDK instance;

    /**
     * Set by a successful load and cleared when the ad is dismissed or fails to show.
     */
    RewardedAd _rewardedAd;


    final IUnityAds _listener;
    final private Activity _activity;

    public AdMobClientSDK(Activity activity, IUnityAds listener) {
        this._activity = activity;
        this._listener = listener;
    }

    public static AdMobClientSDK getInstance(Activity activity, IUnityAds listener) {

        if(instance == null){
            instance = new AdMobClientSDK(activity,listener);
        }

        return instance;
    }

    @Override
    public void init(String appkey) {

        Log.d(TAG,"init");
        // appkey is not used; completion is reported as OnAdInited whatever the initialization
        // status.
        MobileAds.initialize(
                this._activity,
                initializationStatus -> _listener.OnAdInited()
        );
    }

    @Override
    public void loadAd(String adUnitId) {
        Log.d(TAG,"loadAd");

        // While an ad is held, the call returns without loading and without notifying the
        // listener, so an unshown ad is never replaced.
        if (_rewardedAd != null){
            return;
        }
        _activity.runOnUiThread(()->{

            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(this._activity, adUnitId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            _rewardedAd = rewardedAd;
                            // The load message is the response info's text form.
                            _listener.OnAdLoaded(true,rewardedAd.getResponseInfo().toString());

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG,loadAdError.getMessage());
                            _listener.OnAdLoaded(false,loadAdError.getMessage());
                        }
                    });
        });
    }

    @Override
    public String getLoadedNetwork(){
        // Empty when no ad is held or the ad has no response info.
        if (_rewardedAd == null){
            return "";
        }else if (_rewardedAd.getResponseInfo()  == null){
            return "";
        }

        return _rewardedAd.getResponseInfo().getMediationAdapterClassName();
    }

    @Override
    public boolean isAdReady() {
        Log.d(TAG,"isAdReady");
        return  _rewardedAd != null;
    }


    @Override
    public String showAd() {

        // Without a loaded ad, the listener gets a failure and the method returns immediately.
        if(_rewardedAd == null){
            _listener.OnAdShowFailed("[Chocolate]Ad is not ready." );
            return "";
        }

        // Content callbacks are attached before the UI-thread block below calls show.
        _rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            /** Called when ad fails to show. */
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                _rewardedAd = null;
                Log.w(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                _listener.OnAdShowFailed(adError.getMessage());
            }

            /** Called when ad is shown. */
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.

                Log.d(TAG, "onAdShowedFullScreenContent");
            }

            /** Called when ad is dismissed. */
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the ad reference to null so you don't show the ad a second time.
                _rewardedAd = null;
                Log.d(TAG, "Ad was dismissed.");
                _listener.OnAdClosed();
            }

            /** Called when an impression is recorded. */
            @Override
            public void onAdImpression() {
                Log.d(TAG, "Ad was onAdImpression.");
                _listener.OnAdShowed();
            }

            /** Called when ad is clicked. */
            @Override
            public void onAdClicked() {
                Log.d(TAG, "Ad was onAdClicked.");
                _listener.OnAdClicked();
            }


        });


        _activity.runOnUiThread(()->{


            _rewardedAd.setOnPaidEventListener((adValue) -> {

                // Converts micros to currency units: 1,250,000 micros becomes 1.25, still passed
                // in the valueMicros argument.
                double valueMicros = adValue.getValueMicros()/1000000.;

                _listener.OnAdEarned(
                adValue.getCurrencyCode(),
                valueMicros,
                adValue.getPrecisionType(),
                _rewardedAd.getResponseInfo().getMediationAdapterClassName()
                );
            });

            // The reward's type and amount become the reward name and amount for the listener.
            _rewardedAd.show(_activity, rewardItem -> {
                _listener.OnAdRewarded(rewardItem.getType(), rewardItem.getAmount());
            });

        });

        // Returns the adapter name right away, while the show posted above runs later on the UI
        // thread.
        return  _rewardedAd.getResponseInfo().getMediationAdapterClassName();
    }
}
