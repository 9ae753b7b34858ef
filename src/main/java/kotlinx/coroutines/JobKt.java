/*
 * Static Java entry points for creating and cancelling jobs. Every method forwards unchanged to
 * the same-named method of JobKt__JobKt.
 */
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.CancellationException;

public final class JobKt {
    public static final CompletableJob Job(Job job) {
        return JobKt__JobKt.Job(job);
    }

    public static CompletableJob Job$default(Job job, int mask, Object handler) {
        return JobKt__JobKt.Job$default(job, mask, handler);
    }

    /**
     * Cancels through the given coroutine context rather than through a Job reference.
     */
    public static final void cancel(CoroutineContext context, CancellationException cancellationException) {
        JobKt__JobKt.cancel(context, cancellationException);
    }

    public static void cancel$default(CoroutineContext context, CancellationException cancellationException, int mask, Object handler) {
        JobKt__JobKt.cancel$default(context, cancellationException, mask, handler);
    }
}
