/*
 * Sends BI events as JSON to a collector over HTTP and tracks how long the host activity has held
 * focus. A lazily created singleton sets up two ids and initializes the shared HTTP client. The
 * first id persists in shared preferences, and the second is new on each launch. logMainCreateTime
 * records the baseline time and posts a project/enter event through logWithInfo. logWithInfo
 * merges the caller's fields with common device fields and posts them. On failure it retries with
 * a growing delay, then falls back to a Firebase Analytics event. onWindowFocusChanged adds up the
 * time spent without focus so that getTotalTime can subtract it. Construction needs
 * UnityPlayer.currentActivity to be set, because the preferences lookup uses it, as does the
 * Firebase fallback later.
 */
package com.branozo.onesdk.bi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branozo.onesdk.Platform;
import com.branozo.onesdk.utils.SharedPreferencesUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIManager {
    private static final String TAG = "BIManager";
    /**
     * IS_TEST_MODE picks the token and env sent with every event: the test token with env "0", or
     * the normal token with env "1".
     */
    private final boolean IS_TEST_MODE = false;
    // The system property bi.url points BI at another collector (a local server); the fixed URL is the default.
    private final String mStrUrl = System.getProperty("bi.url", "https://collector.example/dotJSON");
    private final String gameToken = IS_TEST_MODE ? "YOUR_TEST_GAME_TOKEN" : "YOUR_GAME_TOKEN";
    private final String env = IS_TEST_MODE ? "0" : "1";
    private String uuid; //java层创建的uuid 保存到本地
    private long mainCreateTime; //主工程创建时间 （基准时间）
    private long mainStopTime; //主工程停止时间 用于累计
    private long mainStopTimeMillis; //记录主工程开始停止的时刻
    private String sUuid; //java层创建的uuid 每次启动应用都不同
    /**
     * Counts retries across every post made by this instance; once it reaches 3, any later failure
     * goes straight to the Firebase fallback.
     */
    private long retryCount; //bi 上报失败 重试次数

    /**
     * Function:单例模式
     **/
    private static volatile BIManager INSTANCE = null;

    /**
     * sUuid is new for every instance. uuid reuses the stored value when preferences hold a
     * non-empty one; otherwise a new one is created and saved.
     */
    public BIManager() {
        sUuid = UUID.randomUUID().toString();
        uuid = SharedPreferencesUtil.getInstance(UnityPlayer.currentActivity).getJavaCreateUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance(UnityPlayer.currentActivity).putJavaCreateUuid(uuid);
        }
        OkhttpUtil.init();
    }

    /**
     * Double-checked locking on the volatile field means this method creates the instance at most
     * once, even across threads.
     */
    public static BIManager getInstance() {
        if (INSTANCE == null) {
            synchronized (BIManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BIManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Builds {data:[postInfo], token, c_time}, with times in whole seconds. Map entries are put
     * after the common fields, so a map key such as "country" replaces the common value. A
     * JSONException is only printed, so a partly filled request is still sent.
     */
    private void logWithInfo(final HashMap<String, String> map) {
        JSONObject postInfo = new JSONObject();
        JSONObject request = new JSONObject();
        JSONArray datas = new JSONArray();
        try {
            postInfo.put("token", gameToken);//正式环境token
            postInfo.put("env", env);//正式环境参数
            postInfo.put("cs_time", 0);
            postInfo.put("client_time", System.currentTimeMillis() / 1000);
            postInfo.put("app_version", Platform.getVersionName());
            postInfo.put("country", Platform.getCountry());//本地国家
            postInfo.put("os_name", "Android");//系统类型
            postInfo.put("channelid", Platform.GetChannel());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                postInfo.put(entry.getKey(), entry.getValue());
            }
            datas.put(postInfo);
            request.put("data", datas);
            request.put("token", gameToken);//正式环境token
            request.put("c_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, String.valueOf(request));
        OkhttpUtil.post(mStrUrl, String.valueOf(request), new OkhttpUtil.OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                Log.d(TAG, "onSuccess:" + response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                String errorInfo = "onFailure:" + call.toString() + "//" + e.toString();
                Log.w(TAG, errorInfo);
                // Resends the same map after 2000 * retryCount ms on the main looper, so the
                // first, second and third retries wait 2 s, 4 s and 6 s. client_time and c_time
                // are rebuilt on each attempt.
                if (retryCount < 3) {
                    retryCount++;
                    Log.d(TAG, "retryCount:" + retryCount);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logWithInfo(map);
                        }
                    }, 2000 * retryCount);
                } else {
                    // After the retries run out, the error text goes to Firebase Analytics under
                    // stage "enter", whichever event failed.
                    logBIEvent(BIDefine.ENTER.getBiString(), errorInfo);
                }
            }
        });
    }

    private void logBIEvent(String stage, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("stage", stage);
        bundle.putString("message", message);
        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent("java_bi_event", bundle);
    }


    public String getSUuid() {
        return sUuid;
    }

    /**
     * Function:获取总游戏时间 不包含后台时间
     **/
    public long getTotalTime() {
        // Returns the milliseconds since logMainCreateTime minus the time without focus. For
        // example, created at 1000, now 61000 and 5000 ms unfocused gives 55000. Before
        // logMainCreateTime runs, mainCreateTime is 0, so the result is close to the current epoch
        // time.
        return System.currentTimeMillis() - mainCreateTime - mainStopTime;
    }

    /**
     * Function:获取java层uuid
     **/
    public String getUuid() {
        return uuid;
    }


    /**
     * Description：检测主工程创建时间
     **/
    public void logMainCreateTime() {
        Log.d(TAG, "uuid:" + uuid);
        // Sets the baseline for getTotalTime; calling again moves the baseline.
        mainCreateTime = System.currentTimeMillis();
        final HashMap<String, String> map = new HashMap<>();
        map.put("event", "project");
        map.put("scene", BIDefine.ENTER.getBiString());
        JSONObject action = new JSONObject();
        try {
            action.put("stage", "java");
            action.put("dur", 0);
            action.put("did", uuid);
            action.put("sid", sUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // action is stored as a string, so the collector receives a JSON-encoded string inside the
        // event object, not a nested object.
        map.put("action", String.valueOf(action));
        logWithInfo(map);
    }


    /**
     * Only logs; resuming does not change any timing state.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
    }


    /**
     * Description：监听用户可见性变化 计算主工程总时长  纯主工程运行的时间
     **/
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus stamps the moment. Regaining focus adds the time since that stamp to
        // mainStopTime, so losing at 10000 and regaining at 13000 adds 3000 ms. A gain before any
        // loss returns early.
        Log.d(TAG, "onWindowFocusChanged:" + hasFocus);
        if (hasFocus) {
            if (mainStopTimeMillis != 0) {
                mainStopTime = mainStopTime + (System.currentTimeMillis() - mainStopTimeMillis);
            } else {
                return;
            }
        } else {
            mainStopTimeMillis = System.currentTimeMillis();
        }
        Log.d(TAG, "onWindowFocusChanged:mainStopTime:" + mainStopTime);
    }


    /**
     * Only logs; the time without focus is tracked through onWindowFocusChanged instead.
     */
    public void onStop() {
        Log.d(TAG, "onStop");
    }

}
