package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Stand-in for Job; a Job is an element of Kotlin's coroutine context, found there under Job.Key.
 * Nothing suspends or is dispatched: a launched job runs its block on the caller's thread and is
 * completed when the block returns. cancel() cancels the job and its children. Unlike the real
 * one, a job does not wait for its children before it counts as completed.
 */
public class Job implements CoroutineContext.Element {
    public static final CoroutineContext.Key<Job> Key = new CoroutineContext.Key<Job>() {
    };

    private final Job parent;
    /**
     * Children stay in this list after they finish, whereas kotlinx removes a child from its
     * parent once it completes.
     */
    private final List<Job> children = new ArrayList<>();
    private Runnable lazyBody; // a LAZY launch's block, run by start()
    private boolean running;
    private boolean done;
    private CancellationException cause; // non-null once cancelled

    Job(Job parent) {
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
        List<Job> toCancel;
        synchronized (this) {
            if (done || this.cause != null) {
                return;
            }
            this.cause = cause != null ? cause : new CancellationException("Job was cancelled");
            lazyBody = null;
            done = !running;
            toCancel = new ArrayList<>(children);
        }
        for (Job child : toCancel) {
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
            // This rethrow reaches whoever called run, so a failing launch throws to its caller,
            // unlike kotlinx, where launch never rethrows the block's failure.
            throw e;
        } finally {
            synchronized (this) {
                running = false;
                done = true;
            }
        }
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return Key;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    static Job of(CoroutineContext context) {
        return context != null ? context.get(Key) : null;
    }
}
