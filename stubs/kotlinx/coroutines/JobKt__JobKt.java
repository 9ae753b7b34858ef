package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.CancellationException;

/** Stand-in for the Job functions that the JobKt facade hands on to: Job(parent) and CoroutineContext.cancel(cause). */
public final class JobKt__JobKt {
    private JobKt__JobKt() {
    }

    public static CompletableJob Job(Job parent) {
        return new CompletableJob(parent);
    }

    /** Job(parent) with Kotlin's default mask: bit 0 leaves out parent (null). */
    public static CompletableJob Job$default(Job parent, int mask, Object handler) {
        return Job((mask & 1) != 0 ? null : parent);
    }

    /** Cancels the Job in the context; an empty context has none, so nothing happens. */
    public static void cancel(CoroutineContext context, CancellationException cause) {
        Job job = Job.of(context);
        if (job != null) {
            job.cancel(cause);
        }
    }

    /** cancel(cause) with Kotlin's default mask: bit 0 leaves out cause (null). */
    public static void cancel$default(CoroutineContext context, CancellationException cause, int mask, Object handler) {
        cancel(context, (mask & 1) != 0 ? null : cause);
    }
}
