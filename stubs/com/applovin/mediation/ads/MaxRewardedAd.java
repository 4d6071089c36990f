// Stand-in for AppLovin MAX's rewarded ad (an ad network, not served). A load fills with the
// network that the host side set (a fresh one: "AppLovin"), or fails with the error it set. A shown
// ad is a full-screen dialog on the activity that stays up until its close button is tapped; then
// the user is rewarded and the ad hides.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> ads = new HashMap<>();
    private static String fillNetwork = "AppLovin";
    private static double fillRevenue;
    private static String loadError;
    private static MaxReward reward = new MaxReward("", 0);

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Host side: what the next loads give; a non-null error makes them fail. */
    public static void setFill(String network, double revenue, MaxReward adReward, String error) {
        fillNetwork = network;
        fillRevenue = revenue;
        reward = adReward;
        loadError = error;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = ads.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            ads.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        handler.post(() -> {
            if (loadError != null) {
                loaded = null;
                listener.onAdLoadFailed(adUnitId, new MaxError(204, loadError));
            } else {
                loaded = new MaxAd(fillNetwork, adUnitId + "-creative", fillRevenue);
                listener.onAdLoaded(loaded);
            }
        });
    }

    public void showAd(Activity activity) {
        MaxAd ad = loaded;
        if (ad == null || activity == null || activity.isFinishing()) {
            listener.onAdDisplayFailed(ad, new MaxError(-23, ad == null ? "No ad loaded" : "No activity to show on"));
            return;
        }
        loaded = null;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onUserRewarded(ad, reward);
            listener.onAdHidden(ad);
        });
        dialog.setContentView(close);
        dialog.setCancelable(false);
        dialog.show();
        listener.onAdDisplayed(ad);
    }
}
