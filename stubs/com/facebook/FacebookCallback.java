package com.facebook;

// Stand-in for Facebook's result callback: one of the three methods runs per finished screen.
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
