// Stand-in for the Play Age Signals library's fake manager: it answers each request with the
// result it was last given.
package com.google.android.play.agesignals.testing;

import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Each request is ignored and answered by a task that succeeds with the last result set, or null
 * before any is set.
 */
public class FakeAgeSignalsManager implements AgeSignalsManager {
    private AgeSignalsAccessResult access;
    private AgeSignalsResult result;

    public void setNextAgeSignalsAccessResult(AgeSignalsAccessResult access) {
        this.access = access;
    }

    public void setNextAgeSignalsResult(AgeSignalsResult result) {
        this.result = result;
    }

    @Override
    public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        TaskCompletionSource<AgeSignalsResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    @Override
    public Task<AgeSignalsAccessResult> requestAgeSignalsAccess(AgeSignalsAccessRequest request) {
        TaskCompletionSource<AgeSignalsAccessResult> source = new TaskCompletionSource<>();
        source.setResult(access);
        return source.getTask();
    }
}
