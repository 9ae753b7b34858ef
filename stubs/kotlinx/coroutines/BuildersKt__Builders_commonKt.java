package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the coroutine builders that the BuildersKt facade hands on to: launch and withContext.
 * Blocks run at once on the caller's thread (LAZY waits for start()); the block receives a scope
 * and a Continuation whose context is the coroutine's own Job, a child of the Job in the given
 * context (or, if it has none, in the scope's / caller's context).
 */
public final class BuildersKt__Builders_commonKt {
    private BuildersKt__Builders_commonKt() {
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        Job parent = Job.of(context) != null ? Job.of(context) : Job.of(scope.getCoroutineContext());
        Job job = new Job(parent);
        // The block's scope and continuation hold only the new Job, and the rest of the given
        // context, such as a dispatcher, is dropped, whereas kotlinx merges it with the scope's
        // context.
        CoroutineScope self = () -> job;
        Runnable body = () -> block.invoke(self, new Cont<Unit>(job, null));
        if (start == CoroutineStart.LAZY) {
            job.setLazy(body);
        } else {
            // A failure in the block is rethrown here to the caller of launch, whereas kotlinx
            // hands it to the parent or an exception handler.
            job.run(body);
        }
        return job;
    }

    /** launch with Kotlin's default mask: bit 0 leaves out context (empty), bit 1 start (DEFAULT). */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
        return launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    /** withContext: runs the block and returns its result; throws if the coroutine is cancelled. */
    public static <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        Job parent = Job.of(context) != null || continuation == null ? Job.of(context) : Job.of(continuation.getContext());
        if (parent != null && parent.isCancelled()) {
            throw parent.getCancellationException();
        }
        Job job = new Job(parent);
        Object[] result = new Object[1];
        CoroutineScope self = () -> job;
        job.run(() -> result[0] = block.invoke(self, new Cont<T>(job, continuation)));
        if (job.isCancelled()) {
            throw job.getCancellationException();
        }
        return result[0];
    }

    /** The block's continuation; resumeWith (only used after a suspension) is passed on to the caller's. */
    private static final class Cont<T> implements Continuation<T> {
        private final CoroutineContext context;
        private final Continuation<? super T> caller;

        Cont(CoroutineContext context, Continuation<? super T> caller) {
            this.context = context;
            this.caller = caller;
        }

        @Override
        public CoroutineContext getContext() {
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
