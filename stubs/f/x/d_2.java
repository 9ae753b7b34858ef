package f.x;

/** Stand-in for Kotlin's Continuation under the short name the SDK calls. */
public interface d_2<T> {
    g_2 getContext();

    void resumeWith(Object result);
}
