package com.branozo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Launcher of the splash/ad process. The ad service shows ads on it; it starts the game, unless
 * the ad service opened it or brought it to front for an ad.
 */
public class SplashActivity extends Activity {
    private final String TAG = "SplashActivity";
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        Intent intent = getIntent();
        boolean forAd = CommonMessageService.CALL_FROM_AD.equals(intent.getStringExtra(CommonMessageService.CALL_CLASS))
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
        Log.d(TAG, "onCreate forAd:" + forAd);
        if (!forAd) {
            startActivity(new Intent(this, Main.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }
}
