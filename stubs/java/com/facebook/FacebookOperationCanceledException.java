package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception for a login the person cancelled.
 */
public class FacebookOperationCanceledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
