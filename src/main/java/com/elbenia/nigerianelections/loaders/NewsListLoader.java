/*
 * Downloads one page of news for a tag, stores the posts through NewsRepository, and returns that
 * page as read from the database by getLastNewsByTag. The insert runs after the try block, so
 * posts parsed before an exception are still stored. After any error the database copy is returned
 * instead of the fresh list.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.db.NewsRepository;
import com.elbenia.nigerianelections.models.PostModel;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.utils.ModelsConverter;
import com.elbenia.nigerianelections.utils.UriBuilder;

import election.NewsModelDb;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.droidparts.net.http.HTTPException;
import org.droidparts.net.http.RESTClient2;
import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListLoader extends AsyncLoader<List<NewsModelDb>> {

    private int mTagId;
    private int mPage;
    private Context mContext;

    public NewsListLoader(Context context, ILoadingState iLoadingState, Bundle args) {
        super(context, iLoadingState);
        mContext = context;
        // When the bundle omits them, the page defaults to 1 and the tag to the id AppHelper
        // returns for this context.
        mPage = args.getInt("PAGE_LIMIT", 1);
        mTagId = args.getInt("TAG_ID_EXTRA", AppHelper.getInstance().getTagId(context));
    }

    @Override
    public boolean isShowLoading() {
        return true;
    }

    @Override
    public List<NewsModelDb> loadInBackground() {
        RESTClient2 client = new RESTClient2(getContext());
        List<NewsModelDb> newsList = new LinkedList<>();
        JSONSerializer<PostModel> serializerPost = new JSONSerializer<>(
                PostModel.class, getContext());
        String url = UriBuilder.getNewsList(getContext(), mTagId, mPage);
        try {
            JSONObject res = client.getJSONObject(url);
            Iterator<?> keys = res.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Any key containing "tag" is skipped, including "tag_post". Every other key must
                // map to a JSON object that deserializes as a post, or the loop stops with an
                // exception.
                if (key.contains("tag_post") || key.contains("tag")) {
                    continue;
                }
                JSONObject postObject = res.getJSONObject(key);
                PostModel model = serializerPost.deserialize(postObject);
                // Each post is stored with the requested tag id, the same id passed to
                // getLastNewsByTag below.
                model.setTagId(mTagId);
                NewsModelDb content = ModelsConverter.convertNewsToDb(model);
                newsList.add(content);
            }
        } catch (HTTPException | JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after an exception, with an empty or partial list.
        NewsRepository.insertOrUpdate(mContext, newsList);
        return NewsRepository.getLastNewsByTag(mContext, mTagId, mPage);
    }
}
