/*
 * Builds the server URLs the app calls from the scheme and host kept in string resources. Election
 * endpoints (registration, user config, voting, candidate list, real results) use the current
 * host, while news posts come from a wp-json API on the older host given by getOldCommonBuilder.
 * Each call starts a fresh builder, so paths appended for one URL never carry over into another.
 */
package com.elbenia.nigerianelections.utils;

import android.content.Context;
import android.net.Uri;

import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.R;

public class UriBuilder {

	/**
	 * Returns a builder with only scheme and authority set; callers append the path.
	 */
	public static Uri.Builder getCommonBuilder(Context context) {

		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(context.getResources().getString(R.string.scheme))
				.authority(context.getResources().getString(R.string.authority));
		return builder;
	}

    public static Uri.Builder getOldCommonBuilder(Context context) {

        Uri.Builder builder = new Uri.Builder();
        builder
                .scheme(context.getResources().getString(R.string.scheme))
                .authority(context.getResources().getString(R.string.authority_old));
        return builder;
    }


	/**
	 * appendEncodedPath adds the fixed path as written, without escaping its slashes.
	 */
	public static String getRegIdUri(Context context) {
		Uri.Builder builder = getCommonBuilder(context);
		builder.appendEncodedPath("elections/user/registration");
		return builder.build().toString();
	}

	public static String getConfigUri(Context context) {
		Uri.Builder builder = getCommonBuilder(context);
		builder.appendEncodedPath("elections/user");
		return builder.build().toString();
	}

	public static String getSendVoteUri(Context context) {
		Uri.Builder builder = getCommonBuilder(context);
		builder.appendEncodedPath("elections/user/set_vote");
		return builder.build().toString();
	}

	public static String getCandidatesList(Context context) {
		Uri.Builder builder = getCommonBuilder(context);
		builder.appendEncodedPath("elections/list");
		return builder.build().toString();
	}

    public static String getRealVotesList(Context context) {
        Uri.Builder builder = getCommonBuilder(context);
        builder.appendEncodedPath("elections/real_vote_result");
        return builder.build().toString();
    }

    /**
     * The tag id comes from AppHelper's singleton for this context.
     */
    public static String getNewsList(Context context, int page) {
        int tagId = AppHelper.getInstance().getTagId(context);
        return getNewsList(context, tagId, page);
    }

    /**
     * appendPath escapes each number as its own segment, so tag 5 and page 2 give the old host's
     * wp-json/tag/5/2.
     */
    public static String getNewsList(Context context, int tagId, int page) {
        // wp-json/tag/{tagId}/{page}
        Uri.Builder builder = getOldCommonBuilder(context);
        builder
                .appendEncodedPath("wp-json/tag/")
                .appendPath(Integer.toString(tagId))
                .appendPath(Integer.toString(page));
        return builder.build().toString();
    }

    public static String getNewsById(Context context, long newsId) {
        // wp-json/posts/{newsId}
        Uri.Builder builder = getOldCommonBuilder(context);
        builder
                .appendEncodedPath("wp-json/posts/")
                .appendPath(String.valueOf(newsId));
        return builder.build().toString();
    }

}
