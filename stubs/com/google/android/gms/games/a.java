package com.google.android.gms.games;

// Stand-in for Play Games' AnnotatedData under the short name the SDK imports: a() the value.
public class a<T> {
    private final T value;

    public a(T value) {
        this.value = value;
    }

    public T a() {
        return value;
    }
}
