/*
 * Renders embedded tweets: a blockquote whose class contains twitter-tweet gets an empty
 * full-width container right away, and the tweet is fetched asynchronously and placed in it on
 * success. Any other blockquote produces nothing, and its children are not rendered.
 */
package com.elbenia.nigerianelections.dom.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbenia.nigerianelections.dom.ElementNode;
import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.LoadCallback;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

public class BlockQuoteElement extends ElementNode {

    private static final String TAG = BlockQuoteElement.class.getSimpleName();

    private Context mContext;

    public BlockQuoteElement(Context context, ElementsFactory elementsFactory) {
        super(context, elementsFactory);
        mContext = context;
    }

    @Override
    public @NotNull ViewGroup addNode(@NotNull Element element, @NotNull ViewGroup viewGroup) {

        String className = element.attr("class");

        if(className.contains("twitter-tweet")){

            final long tweetId = parseTweet(element);
            final LinearLayout container = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);

            // The tweet id may be -1 when no link was found; it is passed on as is, and a failed
            // load leaves the container empty.
            TweetUtils.loadTweet(tweetId, new LoadCallback<Tweet>() {

                @Override
                public void success(Tweet tweet) {
                    // Uses the context given to the constructor rather than the application
                    // context kept by the base class.
                    container.addView(new TweetView(mContext, tweet));
                }

                @Override
                public void failure(TwitterException exception) {
                }

            });

            // Added before the load finishes, so the tweet keeps its place among the sibling views
            // when it arrives.
            viewGroup.addView(container);

        }
        return viewGroup;
    }

    /**
     * Finds the tweet id at the end of the first link in the element tree, or -1 if there is none.
     */
    private long parseTweet(@NotNull Element element) {
        // Depth-first: only leaves are read for href, so an anchor that wraps other tags is
        // searched through its children instead.
        if(element.children().size() > 0){
            for(Element child : element.children()){
                long ret = parseTweet(child);
                if(ret != -1){
                    return ret;
                }
            }
        }else{
            String tweetLink = element.attr("href");
            if(TextUtils.isEmpty(tweetLink)) return -1;
            // The $ anchor allows one match at most: a link ending in /status/12345 gives 12345,
            // and one ending in a query string or a slash gives -1.
            Pattern p = Pattern.compile("/(\\d+)$");
            String result = null;

            Matcher m = p.matcher(tweetLink);
            while (m.find()) {
                result = m.group(1);
            }

            long longResult = Long.parseLong(result != null ? result : "-1" );
            if(longResult != -1){
                return longResult;
            }
        }

        return -1;

    }

}
