// Stand-in for Google Play services' Task: the result of an asynchronous call. A listener added
// after completion runs at once; one added before runs when the task completes.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    void complete(TResult result, Exception exception, boolean canceled) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
        this.complete = true;
        for (Runnable runnable : pending) {
            runnable.run();
        }
        pending.clear();
    }

    /**
     * When complete, runs the listener at once on the calling thread; otherwise it runs inside
     * complete(). Play services posts listeners to the main thread instead.
     */
    private void whenComplete(Runnable runnable) {
        if (complete) {
            runnable.run();
        } else {
            pending.add(runnable);
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (canceled) {
            throw new IllegalStateException("Task was canceled");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    /**
     * The activity is ignored; in Play services the listener is dropped when that activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (!canceled && exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        whenComplete(() -> {
            if (canceled) {
                listener.onCanceled();
            }
        });
        return this;
    }
}
