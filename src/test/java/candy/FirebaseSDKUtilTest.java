/*
 * Checks FirebaseSDKUtil by reading what it logs under the FirebaseAnalytics and
 * FirebaseCrashlytics tags in Robolectric's log. logEvent turns a JSON object of string values
 * into typed parameters, and callFunction dispatches a Bundle to a Firebase action by its
 * call_function entry. setUp gives UnityPlayer a live activity and clears earlier logs, so each
 * test sees only its own lines.
 */
package candy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSDKUtilTest {
    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    @Test
    public void logEventStoresIntDoubleOrStringAndDropsEmptyValues() {
        // The expected line shows the typing: "3" fits an int, "3000000000" exceeds
        // Integer.MAX_VALUE (2147483647) and becomes Double 3.0E9, "3.5" is a Double, "abc" stays
        // a String and the empty "e" is dropped.
        FirebaseSDKUtil.logEvent("shop", "{\"a\":\"3\",\"b\":\"3.5\",\"c\":\"3000000000\",\"d\":\"abc\",\"e\":\"\"}");
        assertEquals(List.of("logEvent shop {a=Integer:3, b=Double:3.5, c=Double:3.0E9, d=String:abc}"),
                logs("FirebaseAnalytics"));
    }

    @Test
    public void malformedJsonLogsNothing() {
        // Truncated JSON produces no analytics line at all, not even an error under this tag.
        FirebaseSDKUtil.logEvent("shop", "{\"a\":");
        assertEquals(List.of(), logs("FirebaseAnalytics"));
    }

    private static Bundle call(String function, String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putString("call_class", "FirebaseUtil");
        bundle.putString("call_function", function);
        // Arguments are read as key then value pairs; every call here passes an even count.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return bundle;
    }

    @Test
    public void callFunctionDispatchesEachNameAndEventsCarryTheirParams() {
        FirebaseSDKUtil.callFunction(call("setUserId", "uid", "u1"));
        FirebaseSDKUtil.callFunction(call("setUserProperty", "key", "tier", "value", "gold"));
        FirebaseSDKUtil.callFunction(call("logEvent", "event", "open", "jsonData", "{\"n\":\"1\"}"));
        Bundle level = call("logLevelUpEvent");
        // level is put as a long, and the expected level_up event keeps it as a Long.
        level.putLong("level", 4);
        FirebaseSDKUtil.callFunction(level);
        Bundle ad = call("logAdEarnedEvent", "adNetwork", "admob");
        ad.putDouble("revenue", 0.5);
        // The expected Ad_Impression_Revenue event renames ltv to adLTV and revenue to value, and
        // adds currency USD.
        ad.putDouble("ltv", 2);
        FirebaseSDKUtil.callFunction(ad);
        FirebaseSDKUtil.callFunction(call("crashlyticsLog", "message", "boot"));
        FirebaseSDKUtil.callFunction(call("crashlyticsSetKeyValue", "key", "stage", "value", "3"));
        // An unknown function name adds no line under either tag, as the expected lists show.
        FirebaseSDKUtil.callFunction(call("unknown"));

        assertEquals(List.of("setUserId u1", "setUserProperty tier=gold", "logEvent open {n=Integer:1}",
                "logEvent level_up {level=Long:4}",
                "logEvent Ad_Impression_Revenue {adLTV=Double:2.0, adNetwork=String:admob, currency=String:USD, value=Double:0.5}"),
                logs("FirebaseAnalytics"));
        // setUserId is logged under both tags; crashlyticsSetKeyValue appears as setCustomKey and
        // crashlyticsLog as log.
        assertEquals(List.of("setUserId u1", "log boot", "setCustomKey stage=3"), logs("FirebaseCrashlytics"));
    }
}
