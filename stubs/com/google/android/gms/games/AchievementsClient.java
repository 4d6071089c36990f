// Stand-in for Play Games' achievements client under the minified names the code uses: a() loads
// the achievements, b() the intent of the achievements screen, c() increments, d() unlocks. It
// works on the state that i_2 holds; without a signed-in player each call fails (code 4).
package l3;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class a_2 {
    private static final int SIGN_IN_REQUIRED = 4;

    /** Loaded data: a() is the achievement buffer. */
    public static class Data {
        private final m3.b_2 buffer;

        Data(m3.b_2 buffer) {
            this.buffer = buffer;
        }

        public m3.b_2 a() {
            return buffer;
        }
    }

    private static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    private static Exception error() {
        if (!i_2.loadErrors.isEmpty()) {
            return i_2.loadErrors.remove();
        }
        return i_2.player == null ? new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED") : null;
    }

    public Task<Data> a(boolean forceReload) {
        Exception e = error();
        return e != null ? failed(e) : i_2.done(new Data(new m3.b_2(i_2.achievements)));
    }

    public Task<Intent> b() {
        return i_2.player == null ? failed(new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"))
                : i_2.done(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void c(String id, int steps) {
        for (m3.a_2 achievement : i_2.achievements) {
            if (i_2.player != null && achievement.C().equals(id)) {
                achievement.increment(steps);
            }
        }
    }

    public void d(String id) {
        for (m3.a_2 achievement : i_2.achievements) {
            if (i_2.player != null && achievement.C().equals(id)) {
                achievement.unlock();
            }
        }
    }
}
