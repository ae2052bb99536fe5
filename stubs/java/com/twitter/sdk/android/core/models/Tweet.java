// Plain stand-in for the Twitter Kit Tweet model, written from how the app's code uses it.
// Not the vendor's code: no tweet is ever loaded here, so it holds nothing.
package com.twitter.sdk.android.core.models;

/**
 * A tweet.
 */
public class Tweet {
}
