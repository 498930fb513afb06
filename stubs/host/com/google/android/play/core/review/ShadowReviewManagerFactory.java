/*
 * Stand-in for the store's in-app review service, which this host does not have. Robolectric hands
 * the app the review library's own FakeReviewManager, which answers as the store does: a review
 * info for each request, and a review flow that completes without showing anything.
 */
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReviewManagerFactory.class)
public class ShadowReviewManagerFactory {

    @Implementation
    protected static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
