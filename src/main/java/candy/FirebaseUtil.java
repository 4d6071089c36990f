/*
 * Packs each Firebase request into a Bundle and hands it to the ISDKController of the current
 * activity when that activity is a Main. The Bundle carries a "call_class" of this class's TAG, a
 * "call_function" name and the argument keys. The function names and argument keys are the same
 * strings FirebaseSDKUtil.callFunction switches on and reads. Nothing is returned to the caller. A
 * missing Main or controller only produces a debug log, and any exception thrown while forwarding
 * is printed and swallowed.
 */
package candy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.branozo.Main;
import com.unity3d.player.UnityPlayer;

/**
 * Firebase工具類
 */
public class FirebaseUtil {
    static final String TAG = "FirebaseUtil";

    /**
     * These values must stay identical to the case labels in FirebaseSDKUtil.callFunction, which
     * compares them as plain strings.
     */
    static final String SET_USER_PROPERTY = "setUserProperty";
    static final String SET_USER_ID = "setUserId";
    static final String LOG_EVENT = "logEvent";
    static final String LOG_LEVEL_UP_EVENT = "logLevelUpEvent";
    static final String LOG_AD_EARNED_EVENT = "logAdEarnedEvent";
    static final String CRASHLYTICS_LOG = "crashlyticsLog";
    static final String CRASHLYTICS_SET_KEY_VALUE = "crashlyticsSetKeyValue";

    /**
     * Returns null when there is no current activity or it is another Activity type, which
     * callFunction treats as having nothing to forward to.
     */
    private static Main getMain() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity instanceof Main) return (Main) activity;

        return null;
    }

    /**
     * 設定用戶屬性
     *
     * @param key   屬性名稱
     * @param value 屬性的值
     */
    public static void setUserProperty(String key, String value) {
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", SET_USER_PROPERTY);
        extra.putString("key", key);
        extra.putString("value", value);
        callFunction(extra);
    }


    /**
     * 設定用戶Id
     */
    public static void setUserId(String uid) {
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", SET_USER_ID);
        extra.putString("uid", uid);
        callFunction(extra);
    }

    /**
     * 記錄事件
     */
    public static void logEvent(String event, String jsonData){
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", LOG_EVENT);
        extra.putString("event", event);
        // jsonData stays a raw string here; FirebaseSDKUtil.logEvent is the shown code that parses
        // it.
        extra.putString("jsonData", jsonData);
        callFunction(extra);
    }

    public static void logLevelUpEvent(long level){
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", LOG_LEVEL_UP_EVENT);
        // Stored as a long so that a getLong on the reading side finds it; under a different type
        // the key would read back as 0.
        extra.putLong("level", level);
        callFunction(extra);
    }

    /**
     * 紀錄廣告曝光事件的收益
     *
     * @param revenue   此次曝光事件的收益
     * @param adNetwork 廣告聯播網的名稱
     * @param ltv       LTV 數值
     */
    public static void logAdEarnedEvent(double revenue, String adNetwork, double ltv) {
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", LOG_AD_EARNED_EVENT);
        // revenue and ltv are doubles so that the getDouble calls in FirebaseSDKUtil.callFunction
        // read them.
        extra.putDouble("revenue", revenue);
        extra.putString("adNetwork", adNetwork);
        extra.putDouble("ltv", ltv);
        callFunction(extra);
    }

    /**
     * log訊息
     */
    public static void crashlyticsLog(String message) {
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", CRASHLYTICS_LOG);
        extra.putString("message", message);
        callFunction(extra);
    }

    public static void crashlyticsSetKeyValue(String key, String value) {
        Bundle extra = new Bundle();
        extra.putString("call_class", TAG);
        extra.putString("call_function", CRASHLYTICS_SET_KEY_VALUE);
        extra.putString("key", key);
        extra.putString("value", value);
        callFunction(extra);
    }

    public static void callFunction(Bundle extra) {
        try {
            // The activity is looked up on every call, so requests follow whichever activity Unity
            // currently reports.
            Main main = getMain();
            if (main != null && main.getISDKController() != null) {
                main.getISDKController().callFunction(extra);
            }
            else
                Log.d(TAG, "main or controller null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
