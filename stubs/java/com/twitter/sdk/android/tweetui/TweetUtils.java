// Plain stand-in for the Twitter Kit tweet-ui TweetUtils, written from how the app's code uses
// it. Not the vendor's code: loading a tweet needs a Twitter sign-in, which is not available
// here, so every load fails cleanly.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * Tweet loading; always reports failure on the main thread.
 */
public final class TweetUtils {

    private TweetUtils() {
    }

    public static void loadTweet(final long tweetId, final LoadCallback<Tweet> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException(
                        "Tweet " + tweetId + " not loaded: no Twitter sign-in here"));
            }
        });
    }
}
