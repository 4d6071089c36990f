/*
 * Shows a Google Play in-app review over the current Unity activity. launchReviewFLow asks the
 * Play review manager for a ReviewInfo and, when that request succeeds, launches the review flow
 * with it; a failed request is only logged.
 */
package candy;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class CandyReviewManager {
    private static volatile CandyReviewManager INSTANCE;
    ReviewManager manager;
    ReviewInfo reviewInfo;

    public static CandyReviewManager getInstance( ) {
        if (INSTANCE == null) {
            synchronized (CandyReviewManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CandyReviewManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Does nothing; the review manager is created on each launchReviewFLow call instead.
     */
    public void create() {
        ;
    }

    private static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public void  launchReviewFLow() {
        manager = ReviewManagerFactory.create(getActivity());
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(requestTask -> {
            if (requestTask.isSuccessful()) {
                // We got the ReviewInfo object
                reviewInfo = requestTask.getResult();
                _launchReviewFLow();
            } else {
                // There was some problem, log the error.
                Log.e("CandyReviewManager","e:" + requestTask.getException().getMessage());
            }
        });
    }

    /**
     * Uses the manager and reviewInfo stored by launchReviewFLow, so it is called only from that
     * request's success callback.
     */
    private void _launchReviewFLow(){
        Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
        // The flow has finished.
        flow.addOnCompleteListener(task -> task.getResult());
    }
}
