package com.facebook;

/**
 * Stand-in for the Facebook SDK's request response: only its error, null on success.
 */
public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
