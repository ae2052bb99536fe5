// Plain stand-in for the Twitter Kit tweet-ui LoadCallback, written from how the app's code uses
// it. Not the vendor's code.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.TwitterException;

/**
 * Result of an asynchronous load: exactly one of the two methods is called.
 */
public interface LoadCallback<T> {

    void success(T result);

    void failure(TwitterException exception);
}
