package com.google.android.gms.tasks;

// Stand-in for Play services' TaskCompletionSource: the way the stand-ins make and complete Tasks.
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            // A plain IllegalStateException, where Play services throws its subclass
            // DuplicateTaskCompletionException.
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null);
    }

    public void setException(Exception exception) {
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception);
    }
}
