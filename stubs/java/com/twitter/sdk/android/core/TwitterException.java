// Plain stand-in for the Twitter Kit TwitterException, written from how the app's code uses it.
// Not the vendor's code.
package com.twitter.sdk.android.core;

/**
 * A failure of a Twitter request.
 */
public class TwitterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TwitterException(String message) {
        super(message);
    }
}
