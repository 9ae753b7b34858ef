package com.google.android.play.core.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

// Stand-in for Play Core's ReviewManagerFactory: create(context) the review manager of that app
// (see ReviewManager for what it does).
public final class ReviewManagerFactory {
    static final String TAG = "PlayReview";
    static final String STORE = "com.android.vending";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new StandInReviewManager(context.getApplicationContext());
    }

    private static final class StandInReviewManager implements ReviewManager {
        private final Context app;

        StandInReviewManager(Context app) {
            this.app = app;
        }

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            try {
                app.getPackageManager().getPackageInfo(STORE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "requestReviewFlow failed: Play Store not installed");
                return Task.completed(null, new IllegalStateException("Play Store (" + STORE + ") not installed"));
            }
            ReviewInfo info = new ReviewInfo(app.getPackageName());
            Log.i(TAG, "requestReviewFlow " + info);
            return Task.completed(info, null);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            String failure = reviewInfo == null ? "no ReviewInfo" : reviewInfo.used ? "ReviewInfo already used"
                    : activity == null ? "no activity" : null;
            if (failure == null) {
                reviewInfo.used = true;
                try {
                    activity.startActivity(new Intent(ACTION_REVIEW).setPackage(STORE)
                            .putExtra(EXTRA_PACKAGE, reviewInfo.packageName));
                } catch (ActivityNotFoundException e) {
                    failure = "no review screen: " + e.getMessage();
                }
            }
            Log.i(TAG, "launchReviewFlow " + reviewInfo + (failure != null ? " failed: " + failure : ""));
            // Completes as soon as the review screen is started or fails, unlike Play Core, whose
            // task completes only once the review flow has ended.
            return Task.completed(null, failure != null ? new IllegalStateException(failure) : null);
        }
    }
}
