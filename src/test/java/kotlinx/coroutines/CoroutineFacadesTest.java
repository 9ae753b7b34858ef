package kotlinx.coroutines;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoroutineFacadesTest {
    private static final z SCOPE = () -> f.x.g_2.EMPTY;

    @Test
    public void launchRunsTheBlockAndCompletesItsJob() {
        List<String> ran = new ArrayList<>();
        a1 job = c_2.a(SCOPE, f.x.g_2.EMPTY, c0.DEFAULT, (scope, continuation) -> {
            ran.add("block");
            return f.u.a;
        });
        assertEquals(List.of("block"), ran);
        assertTrue(job.isCompleted());
        a1 withDefaults = c_2.b(SCOPE, null, null, (scope, continuation) -> f.u.a, 3, null);
        assertTrue(withDefaults.isCompleted());
    }

    @Test
    public void withContextReturnsTheBlockResult() {
        Object result = c_2.c(f.x.g_2.EMPTY, (scope, continuation) -> "loaded", null);
        assertEquals("loaded", result);
    }

    @Test
    public void cancellingAParentCancelsItsChildren() {
        l parent = e1.b(null, 1, null);
        l child = e1.a(parent);
        assertTrue(child.isActive());
        e1.c(parent, new CancellationException("closed"));
        assertTrue(parent.isCancelled() && child.isCancelled());
        l other = e1.a(null);
        e1.d(other, null, 1, null);
        assertTrue(other.isCancelled());
        a1 skipped = c_2.a(SCOPE, parent, c0.DEFAULT, (scope, continuation) -> {
            throw new AssertionError("a cancelled parent runs no block");
        });
        assertFalse(skipped.isActive());
    }
}
