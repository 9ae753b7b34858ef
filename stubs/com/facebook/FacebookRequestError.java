package com.facebook;

// Stand-in for a Graph API error: holds the message of a failed request.
public class FacebookRequestError {
    private final String message;

    public FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + message;
    }
}
