package kotlinx.coroutines;

/**
 * Stand-in for the coroutine builders under the short name the SDK calls: launch and withContext.
 * Blocks run at once on the caller's thread (LAZY waits for start()); the block receives a scope
 * and a Continuation whose context is the coroutine's own Job, a child of the Job in the given
 * context (or, if it has none, in the scope's / caller's context).
 */
public final class d_2 {
    private d_2() {
    }

    public static a1 a(z scope, f.x.g_2 context, c0 start, f.a0.c.p<? super z, ? super f.x.d_2<? super f.u>, ? extends Object> block) {
        a1 parent = a1.of(context) != null ? a1.of(context) : a1.of(scope.getCoroutineContext());
        a1 job = new a1(parent);
        z self = () -> job;
        Runnable body = () -> block.invoke(self, new Cont<f.u>(job, null));
        if (start == c0.LAZY) {
            job.setLazy(body);
        } else {
            job.run(body);
        }
        return job;
    }

    /** launch with Kotlin's default mask: bit 0 leaves out context (empty), bit 1 start (DEFAULT). */
    public static a1 b(z scope, f.x.g_2 context, c0 start, f.a0.c.p block, int i, Object obj) {
        return a(scope, (i & 1) != 0 ? f.x.g_2.EMPTY : context, (i & 2) != 0 ? c0.DEFAULT : start, block);
    }

    /** withContext: runs the block and returns its result; throws if the coroutine is cancelled. */
    public static <T> Object c(f.x.g_2 context, f.a0.c.p<? super z, ? super f.x.d_2<? super T>, ? extends Object> block, f.x.d_2<? super T> continuation) {
        a1 parent = a1.of(context) != null || continuation == null ? a1.of(context) : a1.of(continuation.getContext());
        if (parent != null && parent.isCancelled()) {
            throw parent.getCancellationException();
        }
        a1 job = new a1(parent);
        Object[] result = new Object[1];
        z self = () -> job;
        job.run(() -> result[0] = block.invoke(self, new Cont<T>(job, continuation)));
        if (job.isCancelled()) {
            throw job.getCancellationException();
        }
        return result[0];
    }

    /** The block's continuation; resumeWith (only used after a suspension) is passed on to the caller's. */
    private static final class Cont<T> implements f.x.d_2<T> {
        private final f.x.g_2 context;
        private final f.x.d_2<? super T> caller;

        Cont(f.x.g_2 context, f.x.d_2<? super T> caller) {
            this.context = context;
            this.caller = caller;
        }

        @Override
        public f.x.g_2 getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            if (caller != null) {
                caller.resumeWith(result);
            }
        }
    }
}
