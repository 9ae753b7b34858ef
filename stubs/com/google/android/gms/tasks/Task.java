package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Play services' Task: completes once, through TaskCompletionSource, with a result or
// an exception. Listeners run on the main looper, posted when the task completes, or posted at once
// when it already has. Activity-scoped listeners are kept like plain ones (not dropped when the
// activity stops).
public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    /**
     * Unlike Play services, a task here has no cancelled state, so there is neither isCanceled nor
     * any canceled listener.
     */
    synchronized boolean complete(TResult value, Exception error) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        exception = error;
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable listener : pending) {
            main.post(listener);
        }
        pending.clear();
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (complete && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (!isSuccessful()) {
                listener.onFailure(exception);
            }
        });
    }

    public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(unwrap(e));
            }
        });
        return next.getTask();
    }

    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            Task<R> inner;
            try {
                inner = continuation.then(this);
            } catch (Exception e) {
                next.setException(unwrap(e));
                return;
            }
            if (inner == null) {
                next.setException(new NullPointerException("Continuation returned null"));
                return;
            }
            inner.whenComplete(() -> next.getTask().complete(inner.result, inner.exception));
        });
        return next.getTask();
    }

    // A continuation that calls getResult() on a failed task fails with the original exception.
    private static Exception unwrap(Exception e) {
        if (e instanceof RuntimeExecutionException && e.getCause() instanceof Exception) {
            return (Exception) e.getCause();
        }
        return e;
    }

    private synchronized Task<TResult> whenComplete(Runnable listener) {
        if (complete) {
            new Handler(Looper.getMainLooper()).post(listener);
        } else {
            pending.add(listener);
        }
        return this;
    }
}
