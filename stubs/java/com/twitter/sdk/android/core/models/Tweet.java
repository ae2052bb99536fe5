// Plain stand-in for the Twitter Kit Tweet model, written from how the app's code uses it.
// Not the vendor's code: only the id.
package com.twitter.sdk.android.core.models;

/**
 * A tweet, known by its id.
 */
public class Tweet {

    public final long id;

    public Tweet(long id) {
        this.id = id;
    }
}
