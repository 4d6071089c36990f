/*
 * Opens a web flow in a Chrome Custom Tab, or in a plain browser when no Custom Tabs service
 * exists, then waits for the page to redirect back into the app through a deep link and reports
 * the outcome to Unity as JSON. openUrl starts the flow and sets customTabOpened. The host
 * activity must forward its onCreate and onNewIntent intents, which parse the redirect and clear
 * that flag, and its onResume, which reports a close if the flag is still set three seconds later.
 * onStart and onStop rebind and unbind the service helper across the activity's visible lifetime,
 * and one shared instance holds all of this state.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

public class ASAAManager {
    /**
     * Set only by getInstance; Instance() returns null until that has run.
     */
    private static ASAAManager s_instance = null;
    private static final String TAG = "ASAAManager";
    /**
     * A returning URI must use this scheme and one of the two hosts below before dealIntent acts
     * on it; any other deep link is ignored.
     */
    public static final String REDIRECT_SCHEME = "mergemyths";
    public static final String REDIRECT_HOST = "vpc-complete";
    public static final String VERIFICATION_HOST = "verification-complete";
    private Context mContext;
    /**
     * True while an external page is believed to be open: set when a tab or browser is launched,
     * cleared by a matching redirect or by the onResume timeout, and read by onResume to decide
     * whether to report a close.
     */
    private boolean customTabOpened = false;
    private CustomTabActivityHelper mCustomTabActivityHelper = null;
    /**
     * Chooses the delay in openUrl: true when that call had to create and bind a new helper.
     */
    private boolean isCustomTabHelperCreateSoon = false;

    private ASAAManager(Context context) {
        mContext = context;
    }
    public static ASAAManager Instance(){
        return s_instance;
    }

    /**
     * Lazily creates the single instance; the context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static ASAAManager getInstance(Context context) {
        if(s_instance == null) {
            s_instance = new ASAAManager(context);
        }

        return s_instance;
    }


    /**
     * Empty or null URLs return without any callback to Unity.
     */
    public void openUrl(final String widgetUrl) {
        if(TextUtils.isEmpty(widgetUrl)) return;
        Log.i(TAG, widgetUrl);

        String packageNameToUse = getPackageNameToUse(mContext);

        // Without a Custom Tabs provider the URL goes to the default browser, which still sets
        // customTabOpened so the onResume timeout applies.
        if(TextUtils.isEmpty(packageNameToUse)) {
            Log.i(TAG, "No Custom Tabs supporting browser found.");
            showInBrowser(widgetUrl);
            return;
        }

        // A helper that survives from an earlier call is reused, so its already bound session gets
        // a 0 ms delay instead of 500 ms.
        if(mCustomTabActivityHelper == null) {
            isCustomTabHelperCreateSoon = true;

            mCustomTabActivityHelper = new CustomTabActivityHelper();
            mCustomTabActivityHelper.bindCustomTabsService(mContext);
        } else {
            isCustomTabHelperCreateSoon = false;
        }

        // A freshly created helper needs a moment to bind the service before its session is used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(mCustomTabActivityHelper.getSession());
                builder.setStartAnimations(mContext, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                builder.setExitAnimations(mContext, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                CustomTabsIntent customTabsIntent = builder.build();

                customTabOpened = CustomTabActivityHelper.openCustomTab(mContext, customTabsIntent, Uri.parse(widgetUrl));

                // On failure the helper is unbound and dropped, so the next openUrl builds and
                // binds a fresh one, and Unity receives a FAIL result.
                if(!customTabOpened) {
                    mCustomTabActivityHelper.unbindCustomTabsService(mContext);
                    mCustomTabActivityHelper = null;
                    sendCallbackToUnity("FAIL", "", "", "Fail to open CustomTab");
                } else {
                    Log.i(TAG, "Open Custom Tabs");
                }
            }
        }, isCustomTabHelperCreateSoon ? 500 : 0);

    }

    /**
     * Returns the package of the first installed service that answers the Custom Tabs connection
     * action, or null when none is installed; no preference among several browsers is applied.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // Intent for binding to a Custom Tabs service.
        Intent activityIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        // Get all services that can handle Custom Tabs connections.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentServices(activityIntent, 0);
        if (resolvedActivityList.isEmpty()) {
            return null;
        }

        return resolvedActivityList.get(0).serviceInfo.packageName;
    }

    private void showInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            // startActivity is only attempted with an Activity; with any other context Unity gets
            // a FAIL and customTabOpened stays unchanged.
            if(mContext instanceof Activity) {
                safeStartActivity((Activity) mContext,intent);

                customTabOpened = true;
            } else {
                sendCallbackToUnity("FAIL", "", "", "Fail to open Browser: context is not activity");
            }
        } catch (Exception e) {
            sendCallbackToUnity("FAIL", "", "", "Fail to open Browser");
        }
    }

    private void saveSharePreferences(String key, String value) {
        // The file name is the package name plus ".v2.playerprefs", for example
        // com.example.game.v2.playerprefs, opened in private mode; apply writes asynchronously.
        String sharedPrefsName = mContext.getPackageName() + ".v2.playerprefs";
        SharedPreferences.Editor editor = mContext.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";


    /**
     * Packs the four fields into one JSON object and delivers it to the Unity object "ASAAManager"
     * through its OnResultFromNative method; errors while building or sending are only logged.
     */
    public void sendCallbackToUnity(String status, String sessionId, String verificationId, String msg) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", status);
            result.put("sessionId", sessionId);
            result.put("verificationId", verificationId);
            result.put("msg", msg);

            UnityPlayer.UnitySendMessage("ASAAManager", "OnResultFromNative", result.toString());
        } catch (Exception e) {
            Log.e(TAG, "Callback failed:" + e.getMessage());
        }

    }

    private void dealIntent(Intent intent) {
        Uri dataParams = intent.getData();
        if(dataParams != null) {
            String scheme = dataParams.getScheme();
            String host = dataParams.getHost();

            if(REDIRECT_SCHEME.equals(scheme) && (REDIRECT_HOST.equals(host) || VERIFICATION_HOST.equals(host))) {
                // Clearing the flag first stops a pending onResume timer from also reporting a
                // close for the same flow.
                customTabOpened = false;

                String sessionId = dataParams.getQueryParameter("sessionId");
                String verificationId = dataParams.getQueryParameter("verificationId");

                String status = dataParams.getQueryParameter("status");
                if(TextUtils.isEmpty(status)) {
                    status = dataParams.getQueryParameter("result");
                }

                Log.i(TAG, "sessionId:" + sessionId + ", verificationId:" + verificationId);

                // Empty ids are not stored, so a previously saved id survives a redirect that
                // lacks it.
                if(!TextUtils.isEmpty(sessionId)) {
                    saveSharePreferences("kid_session_id", sessionId);
                }

                if(!TextUtils.isEmpty(verificationId)) {
                    saveSharePreferences("kid_verification_id", verificationId);
                }

                sendCallbackToUnity(status, sessionId, verificationId, String.valueOf(dataParams));
            }
        }
    }

    public void onCreate(Intent intent) {
        dealIntent(intent);
    }

    /**
     * Returning to the activity while customTabOpened is set arms a 3-second check; if no redirect
     * has cleared the flag by then, the page is treated as closed by the user and Unity gets FAIL
     * "CustomTab Close".
     */
    public void onResume() {
        if(customTabOpened) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(customTabOpened) {
                        customTabOpened = false;

                        Log.i(TAG, "CustomTab Close");
                        sendCallbackToUnity("FAIL", "", "", "CustomTab Close");
                    }
                }
            }, 3000);
        }
    }

    public void onNewIntent(Intent intent) {
        dealIntent(intent);
    }

    /**
     * Rebinds only a helper that openUrl already created; nothing is bound before the first
     * openUrl.
     */
    public void onStart() {
        if(mCustomTabActivityHelper != null) {
            mCustomTabActivityHelper.bindCustomTabsService(mContext);
        }
    }

    public void onStop() {
        if(mCustomTabActivityHelper != null) {
            mCustomTabActivityHelper.unbindCustomTabsService(mContext);
        }
    }

    // Logs the call and starts the activity; a null intent is ignored.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
