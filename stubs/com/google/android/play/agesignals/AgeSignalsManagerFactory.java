// Stand-in for the Play Age Signals library's manager factory. Its managers answer
// from the Play Store's state below, which the host side may set as a Robolectric shadow would; a
// fresh device has no access status and no age recorded, and no request fails.
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class AgeSignalsManagerFactory {
    public static Integer accessStatus;
    public static AgeSignalsResult ageResult = AgeSignalsResult.builder().build();
    /** Host side: the access request or the age check fails with this exception. */
    public static Exception accessFailure, ageFailure;
    /** Host side: the access request or the age check is canceled. */
    public static boolean accessCanceled, ageCanceled;

    public static AgeSignalsManager create(Context context) {
        return new AgeSignalsManager() {
            @Override
            public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
                return answer(ageResult, ageFailure, ageCanceled);
            }

            @Override
            public Task<AgeSignalsAccessResult> requestAgeSignalsAccess(AgeSignalsAccessRequest request) {
                return answer(AgeSignalsAccessResult.builder().setAgeSignalsStatus(accessStatus).build(), accessFailure, accessCanceled);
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
