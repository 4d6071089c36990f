// Stand-in for the Play Games entry point. It holds the games service's plain state, which the
// host side sets: the signed-in player (null on a fresh device), the achievements, and failures
// that the next achievement loads answer with, one each.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class PlayGames {
    public static Player player;
    public static final List<Achievement> achievements = new ArrayList<>();
    public static final Queue<Exception> loadErrors = new ArrayDeque<>();

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /** The sign-in client: whether a player is signed in, and sign-in. */
    public static class GamesSignInClient {
        public Task<AuthenticationResult> isAuthenticated() {
            return done(new AuthenticationResult(player != null));
        }

        public Task<AuthenticationResult> signIn() {
            return isAuthenticated();
        }
    }

    /** The players client: loads the signed-in player. */
    public static class PlayersClient {
        public Task<Player> getCurrentPlayer() {
            return done(player);
        }
    }
}
