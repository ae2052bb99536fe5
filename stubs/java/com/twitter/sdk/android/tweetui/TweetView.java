// Plain stand-in for the Twitter Kit tweet-ui TweetView, written from how the app's code uses
// it. Not the vendor's code: a plain view.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * A view of a tweet. Draws nothing of its own.
 */
public class TweetView extends View {

    public TweetView(Context context, Tweet tweet) {
        super(context);
    }
}
