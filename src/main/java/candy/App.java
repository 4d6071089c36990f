/*
 * Application class that does process-wide setup: before anything else it gives WebView a
 * per-process data directory on Android P and later, then tracks the most recently resumed
 * Activity through lifecycle callbacks. That Activity can be read back through getTopActivity or
 * closed through closeTopActivity, which leaves candy.Main open.
 */
package candy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Set in onCreate; null before the Application has been created.
     */
    public static App instance = null;
    private final String TAG = "App";
    private Activity topActivity;

    public static App getInstance() {
        return instance;

    }

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWebViewDataDirectory(this);
        instance = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String name = activity.getLocalClassName();
                // Keeps pointing at the last resumed Activity even after it pauses or is
                // destroyed.
                topActivity = activity;
                Log.d(TAG, "onActivityResumed:activity:" + name);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String name = activity.getLocalClassName();
                Log.d(TAG, "onActivityPaused:activity:" + name);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void closeTopActivity() {
        App.getInstance().closeTop();
    }

    public void closeTop() {
        Log.d(TAG, "closeTop");
        // The main Activity is never finished here, and nothing happens if no Activity has resumed
        // yet.
        if (null != topActivity && !"candy.Main".equals(topActivity.getLocalClassName())) {
            topActivity.finish();
        }
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            // Finds the running process whose pid matches this one; returns null if none matches
            // or the lookup throws.
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initWebViewDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            // The main process, whose name equals the package name, keeps the default WebView
            // directory; other processes get a suffix so they do not share it.
            if (!packageName.equals(processName)) {
                if (processName == null) {
                    // A fixed process name is used when the lookup fails.
                    processName = "com.mergegames.myth:Game";
                }
                Log.d("TAG", "processName:" + processName);
                try {
                    // The suffix must be set before any WebView is used in the process, which is
                    // why onCreate calls this first; errors are only logged.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
