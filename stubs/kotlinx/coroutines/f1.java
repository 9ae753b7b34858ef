package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

/** Stand-in for the Job functions under the short name the SDK calls: Job(parent) and CoroutineContext.cancel(cause). */
public final class f1 {
    private f1() {
    }

    public static l a(a1 parent) {
        return new l(parent);
    }

    /** Job(parent) with Kotlin's default mask: bit 0 leaves out parent (null). */
    public static l b(a1 parent, int i, Object obj) {
        return a((i & 1) != 0 ? null : parent);
    }

    /** Cancels the Job in the context; an empty context has none, so nothing happens. */
    public static void c(f.x.g_2 context, CancellationException cause) {
        a1 job = a1.of(context);
        if (job != null) {
            job.cancel(cause);
        }
    }

    /** cancel(cause) with Kotlin's default mask: bit 0 leaves out cause (null). */
    public static void d(f.x.g_2 context, CancellationException cause, int i, Object obj) {
        c(context, (i & 1) != 0 ? null : cause);
    }
}
