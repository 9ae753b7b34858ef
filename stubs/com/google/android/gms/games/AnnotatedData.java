package com.google.android.gms.games;

// Stand-in for Play Games' AnnotatedData: get() the value.
public class AnnotatedData<T> {
    private final T value;

    public AnnotatedData(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
