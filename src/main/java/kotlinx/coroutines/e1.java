package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public final class e1 {
    public static final l a(a1 job) {
        return f1.a(job);
    }

    public static l b(a1 job, int i, Object obj) {
        return f1.b(job, i, obj);
    }

    public static final void c(f.x.g_2 context, CancellationException cancellationException) {
        f1.c(context, cancellationException);
    }

    public static void d(f.x.g_2 context, CancellationException cancellationException, int i, Object obj) {
        f1.d(context, cancellationException, i, obj);
    }
}
