package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

/** Stand-in for CoroutineScope. */
public interface CoroutineScope {
    CoroutineContext getCoroutineContext();
}
