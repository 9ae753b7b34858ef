package f.x;

/**
 * Stand-in for Kotlin's CoroutineContext, reduced to what the stand-in coroutines carry: a context
 * is either EMPTY or a Job (kotlinx.coroutines.a1), which is its own context.
 */
public interface g_2 {
    g_2 EMPTY = new g_2() {
        @Override
        public String toString() {
            return "EmptyCoroutineContext";
        }
    };
}
