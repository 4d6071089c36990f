/*
 * Shows the Play in-app review dialog over the current Unity activity in two asynchronous steps.
 * launchReviewFLow requests a ReviewInfo and, only if that succeeds, hands it to launchReviewFlow.
 * A failed request is only logged.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.UnityPlayer;

public class GoogleReviewManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GoogleReviewManager INSTANCE;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    public void create(){
    }

    private void _launchReviewFLow(){
        // Uses the reviewInfo just stored by the successful request.
        Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
        flow.addOnCompleteListener(task->{
            Void result = task.getResult();
        });
    }
    
    private static Activity getActivity(){
        return UnityPlayer.currentActivity;
    }
    
    public static GoogleReviewManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoogleReviewManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleReviewManager();
                }
            }
        }
        return INSTANCE;
    }
    
    public void launchReviewFLow(){
        // A new ReviewManager is made on every call. reviewInfo is overwritten by the latest
        // successful request.
        manager = ReviewManagerFactory.create(getActivity());
        Task<ReviewInfo> reviewInfoTask = manager.requestReviewFlow();
        reviewInfoTask.addOnCompleteListener(task->{
            if(task.isSuccessful()){
                reviewInfo = task.getResult();
                _launchReviewFLow();
            }else{
                Log.e("GoogleReviewManager", "e:" + task.getException().getMessage());
            }
        });
    }
}
