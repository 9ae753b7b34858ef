/*
 * Starts the Play in-app review. It requests review info asynchronously and launches the review
 * flow on the given activity only if that request succeeds; the launch outcome is not passed on.
 */
package com.solnevik.google;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * 拉起 Google Play 应用内评价
 */
public class GoogleReviewManager {

    public static void launchReview(Activity activity){
        ReviewManager manager = ReviewManagerFactory.create(activity);

        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(task1 -> task1.isSuccessful());
            }
        });
    }


}
