package androidx.core.util;

// Stand-in for AndroidX core's Consumer: a callback taking one value.
public interface Consumer<T> {
    void accept(T t);
}
