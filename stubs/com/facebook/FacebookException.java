package com.facebook;

// Stand-in for Facebook's unchecked exception: carries the error text a screen or request reported.
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
