package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

// Stand-in for Play Core's review manager: requestReviewFlow() gives a ReviewInfo when the Play
// Store app (com.android.vending) is installed, and fails otherwise; launchReviewFlow(..) starts
// the store's review screen (ACTION_REVIEW, package com.android.vending, EXTRA_PACKAGE the app)
// over the activity once per ReviewInfo. Logged under "PlayReview".
public interface ReviewManager {
    String ACTION_REVIEW = "com.google.android.play.core.review.SHOW_REVIEW";
    String EXTRA_PACKAGE = "com.google.android.play.core.review.extra.PACKAGE";

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
