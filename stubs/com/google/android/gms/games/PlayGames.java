// Stand-in for the Play Games entry point under the minified names the code uses: a() the
// achievements client, b() the sign-in client, c() the players client. It holds the games
// service's plain state, which the host side sets: the signed-in player (null on a fresh device),
// the achievements, and failures that the next achievement loads answer with, one each.
package l3;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class i_2 {
    public static k_2 player;
    public static final List<m3.a_2> achievements = new ArrayList<>();
    public static final Queue<Exception> loadErrors = new ArrayDeque<>();

    public static a_2 a(Activity activity) {
        return new a_2();
    }

    public static SignInClient b(Activity activity) {
        return new SignInClient();
    }

    public static PlayersClient c(Activity activity) {
        return new PlayersClient();
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /** The sign-in client: a() tells whether a player is signed in, b() signs in. */
    public static class SignInClient {
        public Task<c_2> a() {
            return done(new c_2(player != null));
        }

        public Task<c_2> b() {
            return a();
        }
    }

    /** The players client: a() loads the signed-in player. */
    public static class PlayersClient {
        public Task<k_2> a() {
            return done(player);
        }
    }
}
