/*
 * Application subclass that tracks the most recently resumed activity and publishes itself through
 * a static instance, which stays null until onCreate runs. At startup it initializes Firebase and,
 * on API 28+, gives each non-main process its own WebView data directory suffix. A lifecycle
 * callback watches for the Main activity pausing while absent or finishing, and then signals the
 * splash process through a content provider update. closeTop uses the tracked activity to finish
 * whatever screen is on top, except Main.
 */
package com.branozo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class App extends MultiDexApplication {
    private final String TAG = "CandyApp";
    /**
     * Assigned only in onActivityResumed and never cleared, so it can still point to an activity
     * that has since paused or finished.
     */
    private Activity topActivity;
    public static App instance;

    /**
     * Delegates to the instance, so it relies on onCreate having already set instance.
     */
    public static void closeTopActivity(){
        App.getInstance().closeTop();
    }

    public static App getInstance(){return instance;}

    /**
     * Scans the running processes for the entry whose pid equals this process's pid; returns null
     * for a null context, for no match, or when the lookup throws.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // On API 28+ each non-main process needs its own WebView data directory
    public static void initWebViewDataDirectory(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(ctx);
            String packageName = ctx.getPackageName();
            // The main process is named after the package, so only secondary processes get a
            // suffix; a null name also differs from the package name and then takes the fixed
            // fallback.
            if (!packageName.equals(processName)) {
                if (processName == null)
                    processName = "com.mergegames.myth:Game";
                Log.d("TAG", "processName:" + processName);
                try {
                    // Must happen before any WebView is created in this process; the catch keeps a
                    // late call from crashing startup.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/branozo/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        FirebaseApp.initializeApp(this);
        initWebViewDataDirectory(this);
        // Set after Firebase and WebView setup, so getInstance returns null while those steps run.
        instance = this;
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated:activity:" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                String activityName =  activity.getLocalClassName();
                // The last resumed activity is treated as the top one for closeTop.
                App.this.topActivity = activity;
                Log.d(TAG, "onActivityResumed:activity:" + activityName);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                String activityName =  activity.getLocalClassName();
                Log.d(TAG, "onActivityPaused:activity:" + activityName);
                // Splash is closed only when Main pauses and either no Main instance exists or it
                // is finishing, not when it is merely covered by another screen.
                if("com.branozo.Main".equals(activityName)) {
                    if(Main.getMain() == null) {
                        finishSplash();
                    }else if(Main.getMain().isFinishing()){
                        finishSplash();
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    // Asks the splash process, via its content provider, to close itself
    private void finishSplash(){
        Log.d(TAG, "finish splash");
        ContentResolver contentResolver = getContentResolver();
        Uri uri = Uri.parse("content://com.mergegames.myth.provider");
        ContentValues values = new ContentValues();
        values.put("finishSplashKey", "finish");
        // The count is only logged; nothing here depends on the provider's answer.
        int rowsAffected = contentResolver.update(uri, values, null, null);
        Log.d(TAG, "rowsAffected:" + rowsAffected);
    }

    /**
     * Does nothing if no activity has resumed yet, and never finishes Main.
     */
    public void closeTop(){
        Log.d(TAG, "closeTop");
        if(topActivity != null){
            if(!"com.branozo.Main".equals(topActivity.getLocalClassName()))
                topActivity.finish();
        }
    }

    public Activity getTopActivity(){
        return this.topActivity;
    }
}
