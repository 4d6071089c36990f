// Stand-in for the Play Age Signals library's manager factory (minified name). Its managers answer
// from the Play Store's state below, which the host side may set as a Robolectric shadow would; a
// fresh device has no access status and no age recorded, and no request fails.
package c4;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class d_2 {
    public static Integer accessStatus;
    public static f_2 ageResult = f_2.d().a();
    /** Host side: the access request or the age check fails with this exception. */
    public static Exception accessFailure, ageFailure;
    /** Host side: the access request or the age check is canceled. */
    public static boolean accessCanceled, ageCanceled;

    public static c_2 a(Context context) {
        return new c_2() {
            @Override
            public Task<f_2> a(e_2 request) {
                return answer(ageResult, ageFailure, ageCanceled);
            }

            @Override
            public Task<b_2> b(a_2 request) {
                return answer(b_2.b().b(accessStatus).a(), accessFailure, accessCanceled);
            }
        };
    }

    private static <T> Task<T> answer(T result, Exception failure, boolean canceled) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (canceled) {
            source.setCanceled();
        } else if (failure != null) {
            source.setException(failure);
        } else {
            source.setResult(result);
        }
        return source.getTask();
    }
}
