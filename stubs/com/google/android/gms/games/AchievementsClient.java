// Stand-in for Play Games' achievements client. It works on the state that PlayGames holds; without
// a signed-in player each call fails (code 4).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class AchievementsClient {
    private static final int SIGN_IN_REQUIRED = 4;

    /** Loaded data: the achievement buffer. */
    public static class AnnotatedData {
        private final AchievementBuffer buffer;

        AnnotatedData(AchievementBuffer buffer) {
            this.buffer = buffer;
        }

        public AchievementBuffer get() {
            return buffer;
        }
    }

    private static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    private static Exception error() {
        if (!PlayGames.loadErrors.isEmpty()) {
            return PlayGames.loadErrors.remove();
        }
        return PlayGames.player == null ? new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED") : null;
    }

    public Task<AnnotatedData> load(boolean forceReload) {
        Exception e = error();
        // The buffer is a new list that holds the same Achievement objects, so a later increment
        // or unlock changes achievements already loaded. A Play Games buffer holds the data as it
        // was at load time.
        return e != null ? failed(e) : PlayGames.done(new AnnotatedData(new AchievementBuffer(PlayGames.achievements)));
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.player == null ? failed(new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"))
                : PlayGames.done(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void increment(String id, int steps) {
        for (Achievement achievement : PlayGames.achievements) {
            if (PlayGames.player != null && achievement.getAchievementId().equals(id)) {
                achievement.increment(steps);
            }
        }
    }

    public void unlock(String id) {
        for (Achievement achievement : PlayGames.achievements) {
            if (PlayGames.player != null && achievement.getAchievementId().equals(id)) {
                achievement.unlock();
            }
        }
    }
}
