package kotlinx.coroutines;

/** Stand-in for CoroutineScope under the short name the SDK calls. */
public interface z {
    f.x.g_2 getCoroutineContext();
}
