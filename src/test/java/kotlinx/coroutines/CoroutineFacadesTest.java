/*
 * Calls kotlinx coroutine builders from Java, through the BuildersKt and JobKt facades and their
 * $default variants. It checks that launch runs its block at once and leaves a completed job, that
 * withContext returns the block's value, and that cancelling a parent job cancels its children and
 * stops new launches under it.
 */
package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoroutineFacadesTest {
    /**
     * A scope with an empty context, so jobs launched from it have no parent job.
     */
    private static final CoroutineScope SCOPE = () -> EmptyCoroutineContext.INSTANCE;

    @Test
    public void launchRunsTheBlockAndCompletesItsJob() {
        List<String> ran = new ArrayList<>();
        Job job = BuildersKt.launch(SCOPE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            ran.add("block");
            return Unit.INSTANCE;
        });
        // The block has already run when launch returns, and its job is complete.
        assertEquals(List.of("block"), ran);
        assertTrue(job.isCompleted());
        // Mask 3 sets the bits for the first two optional parameters, context and start, so both
        // take their defaults even though null is passed.
        Job withDefaults = BuildersKt.launch$default(SCOPE, null, null, (scope, continuation) -> Unit.INSTANCE, 3, null);
        assertTrue(withDefaults.isCompleted());
    }

    @Test
    public void withContextReturnsTheBlockResult() {
        Object result = BuildersKt.withContext(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> "loaded", null);
        assertEquals("loaded", result);
    }

    @Test
    public void cancellingAParentCancelsItsChildren() {
        // Mask 1 marks the parent argument as omitted, which gives a job with no parent.
        CompletableJob parent = JobKt.Job$default(null, 1, null);
        CompletableJob child = JobKt.Job(parent);
        assertTrue(child.isActive());
        JobKt.cancel(parent, new CancellationException("closed"));
        assertTrue(parent.isCancelled() && child.isCancelled());
        CompletableJob other = JobKt.Job(null);
        // Mask 1 marks the cause as omitted.
        JobKt.cancel$default(other, null, 1, null);
        assertTrue(other.isCancelled());
        // Launching under the cancelled parent must not run the block, and the job it returns is
        // not active.
        Job skipped = BuildersKt.launch(SCOPE, parent, CoroutineStart.DEFAULT, (scope, continuation) -> {
            throw new AssertionError("a cancelled parent runs no block");
        });
        assertFalse(skipped.isActive());
    }
}
