package com.google.android.play.core.review;

// Stand-in for Play Core's ReviewInfo: the go-ahead for one review flow of the app; it can be
// launched once.
public final class ReviewInfo {
    final String packageName;
    boolean used;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ReviewInfo{" + packageName + (used ? " used" : "") + "}";
    }
}
