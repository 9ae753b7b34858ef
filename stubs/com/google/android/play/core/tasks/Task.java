package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

// Stand-in for Play Core's Task (a separate type from Play services' Task): addOnCompleteListener,
// isSuccessful, getResult. The stand-ins only make finished tasks (completed(..)); each listener is
// posted to the main looper, never run inline.
public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    // Not part of Play Core: how the stand-ins make a finished task (failed when failure != null).
    public static <T> Task<T> completed(T result, Exception failure) {
        return new Task<>(failure == null ? result : null, failure);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            // A failed task throws a plain RuntimeException here, whereas Play Core throws
            // RuntimeExecutionException, a subclass of it.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
