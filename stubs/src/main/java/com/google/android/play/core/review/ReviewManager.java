// Stand-in for Play Core's ReviewManager: the in-app review flow is granted and, once launched, completes.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("playreview launched for " + activity.getPackageName());
        return new Task<>(null, null);
    }
}
