/*
 * Wraps Firebase Analytics and Crashlytics behind static calls for the Unity activity. A single
 * FirebaseAnalytics instance is created lazily and shared by every analytics method. It is bound
 * to whatever UnityPlayer.currentActivity holds at first use, so that activity must exist before
 * the first analytics call. callFunction unpacks a Bundle whose "call_function" string picks one
 * of the public methods and whose other keys carry its arguments, matching the keys FirebaseUtil
 * writes. logEvent turns a flat JSON object string into typed event parameters.
 */
package candy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSDKUtil {
    private static final String TAG = "FirebaseSDKUtil";
    /**
     * Set by the first getAnalytics call and reused afterwards; it is never refreshed if the
     * activity changes.
     */
    private static FirebaseAnalytics analytics;

    private static FirebaseAnalytics getAnalytics(){
        if(analytics == null){
            analytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        }
        return analytics;
    }


    public static void setUserProperty(String key, String value){
        getAnalytics().setUserProperty(key, value);
    }

    public static void setUserId(String uid){
        Log.d(TAG, "setUserId");
        getAnalytics().setUserId(uid);
        // Crashlytics receives the same id as Analytics.
        FirebaseCrashlytics.getInstance().setUserId(uid);
    }

    public static void logEvent(String event, String jsonData){
        Bundle bundle = new Bundle();
        // A null or empty jsonData still logs the event, just with no parameters.
        if(!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jjData = new JSONObject(jsonData);
                Iterator<String> keys = jjData.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    // Pairs with an empty key or an empty optString value are skipped rather than
                    // sent.
                    if(TextUtils.isEmpty(key))
                        continue;

                    String value = jjData.optString(key);
                    if(TextUtils.isEmpty(value))
                        continue;

                    // Store as int if possible, then double, otherwise as string
                    try{
                        bundle.putInt(key, Integer.parseInt(value));
                    }catch (NumberFormatException e1){
                        try {
                            bundle.putDouble(key, Double.parseDouble(value));
                        } catch (Exception e2) {
                            bundle.putString(key, value);
                            e2.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON drops the whole event, because the method returns before logEvent
                // is reached.
                return;
            }
        }
        getAnalytics().logEvent(event, bundle);
    }

    public static void logLevelUpEvent(long level){
        Bundle bundle = new Bundle();
        // Uses Firebase's predefined level-up event name and level parameter name.
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        getAnalytics().logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    public static void logAdEarnedEvent(double revenue, String adNetwork, double ltv){
        Bundle params = new Bundle();
        // Revenue goes under "value" with a fixed USD currency, alongside the network name and the
        // ltv figure, in a custom event name.
        params.putDouble("value", revenue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        params.putString("adNetwork", adNetwork);
        params.putDouble("adLTV", ltv);
        getAnalytics().logEvent("Ad_Impression_Revenue",params);
    }

    public static void crashlyticsLog(String message){
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void crashlyticsSetKeyValue(String key, String value){
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void callFunction(Bundle bundle){
        // An unknown function name matches no case and does nothing. getLong and getDouble return
        // 0 when their key is absent.
        String funcName = bundle.getString("call_function");
        switch (funcName){
            case "setUserId":
                setUserId(bundle.getString("uid"));
                break;

            case "setUserProperty":
                setUserProperty(bundle.getString("key"), bundle.getString("value"));
                break;

            case "logEvent":
                logEvent(bundle.getString("event"), bundle.getString("jsonData"));
                break;

            case "logLevelUpEvent":
                logLevelUpEvent(bundle.getLong("level"));
                break;

            case "logAdEarnedEvent":
                logAdEarnedEvent(bundle.getDouble("revenue"),
                        bundle.getString("adNetwork"),
                        bundle.getDouble("ltv"));
                break;

            case "crashlyticsLog":
                crashlyticsLog(bundle.getString("message"));
                break;

            case "crashlyticsSetKeyValue":
                crashlyticsSetKeyValue(bundle.getString("key"), bundle.getString("value"));
                break;
        }
    }
}
