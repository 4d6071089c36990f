/*
 * Wraps Google Play Games sign-in and achievements for a Unity game and reports every outcome
 * through IUnityPgsListener callbacks. Init must run first: it captures the current Unity activity
 * and creates the achievements client, and every public method checks those fields before doing
 * anything. Login and the authentication check both write isAuthenticated, then on success look up
 * the current player and pass its ID to onLogined. Achievement loads are flattened into a JSON
 * string for onAchievement. A load that fails with a reconnect-type status is retried on the main
 * looper with growing delays before the failure is reported.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class MFPgsManager {
    private static final String TAG = "MFPgsManager";

    private static final int RC_PGS_ACHIEVEMENTS = 9003;

    /**
     * Status code that isReconnectRequired treats as worth retrying an achievements load.
     */
    private static final int CLIENT_RECONNECT_REQUIRED = 26502;

    /**
     * Written by the login and checkPgsLogined callbacks and returned by checkPgsLogined.
     */
    private boolean isAuthenticated = false;
    /**
     * Set only by Init and null until it has run with a current Unity activity; the null guards in
     * the public methods test this and achievementsClient.
     */
    private Activity activity;
    private AchievementsClient achievementsClient;

    /**
     * Runs only after authentication succeeded. Success passes the player ID string to onLogined.
     * A failed lookup passes false and the exception message, which is empty when the task has no
     * exception.
     */
    private void getPlayer(IUnityPgsListener listener) {
        PlayGames.getPlayersClient(this.activity).getCurrentPlayer().addOnCompleteListener(
                new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Player player = task.getResult();
                            String playerInfo = player.getPlayerId();
                            listener.onLogined(true, playerInfo);
                        } else {
                            listener.onLogined(false, "Get player info failed:" + (task.getException() == null ? "" : task.getException().getMessage())
                            );
                        }
                    }
                }
        );
    }

    /**
     * Only an ApiException whose status is CLIENT_RECONNECT_REQUIRED or 22 returns true. Any other
     * exception, including null, returns false, so the caller reports the failure instead of
     * retrying.
     */
    private boolean isReconnectRequired(Exception e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            int statusCode = apiException.getStatusCode();
            Log.d(TAG, "ApiException status code: " + statusCode);
            return statusCode == CLIENT_RECONNECT_REQUIRED || statusCode == 22;
        }
        return false;
    }

    /**
     * Builds one JSON object keyed by achievement ID, where each value holds id, status, type,
     * step and total. A repeated ID keeps the last entry. Any exception while building reports
     * false with its message, so no partial data is sent.
     */
    private void processAchievements(AchievementBuffer buffer, IUnityPgsListener listener) {
        try {
            JSONObject data = new JSONObject();
            for (Achievement a : buffer) {
                String id = a.getAchievementId();
                int type = a.getType();
                int status = a.getState();
                // only incremental achievements (type 1) report steps
                int currSteps = type == 1 ? a.getCurrentSteps() : 0;
                int totalSteps = type == 1 ? a.getTotalSteps() : 0;
                JSONObject obj = new JSONObject();
                obj.putOpt("id", id);
                obj.putOpt("status", status);
                obj.putOpt("type", type);
                obj.putOpt("step", currSteps);
                obj.putOpt("total", totalSteps);
                data.putOpt(id, obj);
            }
            listener.onAchievement(true, data.toString());
        } catch (Exception exception) {
            listener.onAchievement(false, exception.getMessage());
        }
    }

    /**
     * Each call raises the attempt number and waits count squared times 2000 ms before reloading.
     * Starting from 0, the seven retries wait 2, 8, 18, 32, 50, 72 and 98 seconds, which is 280
     * seconds in total.
     */
    private void retryLoadAchievements(boolean forceReload, IUnityPgsListener listener, int attempt) {
        attempt++;
        int count = attempt, factor = 2000;
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                achievementsClient.load(forceReload)
                        .addOnCompleteListener(task -> {
                            // isSuccessful is tested first because reading getResult on a failed
                            // task throws.
                            if (task.isSuccessful() && task.getResult().get() != null) {
                                processAchievements(task.getResult().get(), listener);
                            } else {
                                Log.w(TAG, "retryLoadAchievements: " + (task.getException() == null ? "" : task.getException().getMessage()));
                                // Retries only while count is below 7, so a failure on the seventh
                                // retry reaches the listener.
                                if (isReconnectRequired(task.getException()) && count < 7) {
                                    retryLoadAchievements(forceReload, listener, count);
                                } else {
                                    listener.onAchievement(false, task.getException() != null ? task.getException().getMessage() : "");
                                }
                            }
                        }), (count * count * factor));
    }

    /**
     * Must run before the other methods. If UnityPlayer.currentActivity is null nothing is set,
     * and later calls report "not initialized" or return silently.
     */
    public void Init() {
        Activity mainActivity = UnityPlayer.currentActivity;
        if (null != mainActivity) {
            activity = mainActivity;
            PlayGamesSdk.initialize(activity);
            achievementsClient = PlayGames.getAchievementsClient(activity);
        }
    }

    /**
     * Returns the field as it stands when the method returns, which was set by an earlier login or
     * check. The result of this check arrives later through the listener.
     */
    public boolean checkPgsLogined(IUnityPgsListener listener) {
        if (null == listener) return false;

        if (null == activity) {
            listener.onLogined(false, "MFPgsManager is not initialized!!!");
            return false;
        }

        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> {
            // A failed task counts as not authenticated, and the short-circuit keeps getResult
            // from being read on failure.
            isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
            if (isAuthenticated) {
                Log.d(TAG, "checkPgsLogined: " + isAuthenticated);
                getPlayer(listener);
            } else {
                Log.w(TAG, "checkPgsLogined: " + isAuthenticated);
                listener.onLogined(false, "checkPgsLogined failed:" + (task.getException() == null ? "" : task.getException().getMessage()));
            }
        });

        return isAuthenticated;
    }

    public void getAchievementsData(boolean forceReload, IUnityPgsListener listener) {
        // Returns without calling the listener when Init has not run or listener is null.
        if (null == achievementsClient || null == listener) return;

        achievementsClient.load(forceReload).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().get() != null) {
                processAchievements(task.getResult().get(), listener);
            } else {
                String msg = task.getException() == null ? "" : task.getException().getMessage();
                Log.w(TAG, "getAchievementsData: " + msg);
                // A reconnect-type failure starts the delayed retry chain at attempt 0, and the
                // listener then hears only from that chain.
                if (isReconnectRequired(task.getException())) {
                    retryLoadAchievements(forceReload, listener, 0);
                } else {
                    listener.onAchievement(false, msg);
                }
            }
        });
    }

    /**
     * Sends the increment to Play Games without any completion callback. Does nothing before Init.
     */
    public void increase(String id, int step) {
        if (null == achievementsClient) return;
        achievementsClient.increment(id, step);
    }

    /**
     * Asks Play Games to sign the user in, where checkPgsLogined only queries the current state.
     * On success it takes the same getPlayer path.
     */
    public void login(IUnityPgsListener listener) {
        if (null == listener) return;

        if (null == activity) {
            listener.onLogined(false, "MFPgsManager is not initialized!!!");
            return;
        }

        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(
                new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthenticationResult> task) {
                        isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                        if (isAuthenticated) {
                            Log.d(TAG, "login: " + isAuthenticated);
                            getPlayer(listener);
                        } else {
                            Log.w(TAG, "login: " + isAuthenticated);
                            listener.onLogined(false, "login failed:" + (task.getException() == null ? "" : task.getException().getMessage()));
                        }
                    }
                }
        );
    }

    /**
     * Failure is only logged; no listener is told. RC_PGS_ACHIEVEMENTS is the request code the
     * activity will see in onActivityResult.
     */
    public void show() {
        if (null == achievementsClient) return;

        achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> {
            activity.startActivityForResult(intent, RC_PGS_ACHIEVEMENTS);
        }).addOnFailureListener(e ->
                Log.w(TAG, "showAchievements failed: " + e.getMessage()));
    }

    /**
     * Unlock is fire-and-forget: no result reaches the listener or Unity.
     */
    public void unlock(String id) {
        if (null == achievementsClient) return;
        achievementsClient.unlock(id);
    }
}
