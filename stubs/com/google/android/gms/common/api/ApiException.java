package com.google.android.gms.common.api;

// Stand-in for Play services' ApiException: a failed call with its status code, getStatusCode().
// The message is "<code>: <status name>".
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * This takes a bare code; the real exception is built from a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": " + describe(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    // Names of the codes the stand-ins use; 26570..26576 are the saved-games ones.
    static String describe(int statusCode) {
        switch (statusCode) {
            case 4:
                return "SIGN_IN_REQUIRED";
            case 10:
                return "DEVELOPER_ERROR";
            case 12500:
                return "SIGN_IN_FAILED";
            case 12501:
                return "SIGN_IN_CANCELLED";
            case 26570:
                return "SNAPSHOT_NOT_FOUND";
            case 26576:
                return "SNAPSHOT_CONFLICT_MISSING";
            default:
                return "STATUS_" + statusCode;
        }
    }
}
