package com.google.android.gms.common.api;

// Stand-in for Play services' ApiException by its plain name: the same thing as b_2 (its
// subclass), which is what the stand-ins throw.
public class ApiException extends b_2 {

    public ApiException(int statusCode) {
        super(statusCode, null);
    }

    public ApiException(int statusCode, String message) {
        super(statusCode, message);
    }
}
