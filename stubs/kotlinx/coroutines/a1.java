package kotlinx.coroutines;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Stand-in for Job under the short name the SDK calls; a Job is also its own coroutine context.
 * Nothing suspends or is dispatched: a launched job runs its block on the caller's thread and is
 * completed when the block returns. cancel() cancels the job and its children. Unlike the real
 * one, a job does not wait for its children before it counts as completed.
 */
public class a1 implements f.x.g_2 {
    private final a1 parent;
    private final List<a1> children = new ArrayList<>();
    private Runnable lazyBody; // a LAZY launch's block, run by start()
    private boolean running;
    private boolean done;
    private CancellationException cause; // non-null once cancelled

    a1(a1 parent) {
        this.parent = parent;
        if (parent != null) {
            CancellationException parentCause;
            synchronized (parent) {
                parent.children.add(this);
                parentCause = parent.cause;
            }
            if (parentCause != null) {
                cancel(parentCause);
            }
        }
    }

    public synchronized boolean isActive() {
        return !done && cause == null && lazyBody == null;
    }

    public synchronized boolean isCompleted() {
        return done;
    }

    public synchronized boolean isCancelled() {
        return cause != null;
    }

    public synchronized CancellationException getCancellationException() {
        return cause;
    }

    public void cancel(CancellationException cause) {
        List<a1> toCancel;
        synchronized (this) {
            if (done || this.cause != null) {
                return;
            }
            this.cause = cause != null ? cause : new CancellationException("Job was cancelled");
            lazyBody = null;
            done = !running;
            toCancel = new ArrayList<>(children);
        }
        for (a1 child : toCancel) {
            child.cancel(this.cause);
        }
    }

    /** Runs a LAZY launch's block; false if there was none left to start. */
    public boolean start() {
        Runnable body;
        synchronized (this) {
            body = lazyBody;
            lazyBody = null;
        }
        if (body == null) {
            return false;
        }
        run(body);
        return true;
    }

    synchronized void setLazy(Runnable body) {
        lazyBody = body;
    }

    /** Marks the job completed unless it is already done; false if it was. */
    synchronized boolean finish() {
        if (done || cause != null) {
            return false;
        }
        done = true;
        return true;
    }

    /** Runs body as this job's block, unless the job was cancelled first. A failure cancels the job and is rethrown. */
    void run(Runnable body) {
        synchronized (this) {
            if (cause != null) {
                return;
            }
            running = true;
        }
        try {
            body.run();
        } catch (CancellationException e) {
            cancel(e);
        } catch (RuntimeException | Error e) {
            CancellationException failed = new CancellationException("Job failed: " + e);
            failed.initCause(e);
            cancel(failed);
            if (parent != null) {
                parent.cancel(failed); // a failing child cancels its parent
            }
            throw e;
        } finally {
            synchronized (this) {
                running = false;
                done = true;
            }
        }
    }

    static a1 of(f.x.g_2 context) {
        return context instanceof a1 ? (a1) context : null;
    }
}
