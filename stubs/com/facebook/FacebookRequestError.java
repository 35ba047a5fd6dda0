// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError (GraphResponse.getError()).
package com.facebook;

public final class FacebookRequestError {
    /**
     * The SDK's class also carries error codes.
     */
    private final FacebookException exception;

    FacebookRequestError(FacebookException exception) {
        this.exception = exception;
    }

    public FacebookException getException() {
        return exception;
    }
}
