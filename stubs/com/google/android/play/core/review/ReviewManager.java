// Stand-in for Play's in-app review manager. A request succeeds, as on a device with the Play
// Store, unless the host side sets an error; the flow opens this app's store page on the activity.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {
    private static Exception requestError;
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    /** Host side: the error that the next requests fail with, or null. */
    public static void setRequestError(Exception error) {
        requestError = error;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        if (requestError != null) {
            source.setException(requestError);
        } else {
            source.setResult(new ReviewInfo(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()))));
        }
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        activity.startActivity(reviewInfo.intent);
        source.setResult(null);
        return source.getTask();
    }
}
