/*
 * Fetches one news post by id from the server and stores it through NewsRepository with tag id -1.
 * The post is then returned as read back from the database. A network or parse failure is only
 * logged, so a copy stored earlier can still be returned.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elbenia.nigerianelections.db.NewsRepository;
import com.elbenia.nigerianelections.models.PostModel;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.utils.ModelsConverter;
import com.elbenia.nigerianelections.utils.UriBuilder;

import election.NewsModelDb;

import org.droidparts.net.http.HTTPException;
import org.droidparts.net.http.RESTClient2;
import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsByIdLoader extends AsyncLoader<NewsModelDb> {

    private long mNewsId;

    public NewsByIdLoader(Context context, ILoadingState iLoadingState, Bundle args) {
        super(context, iLoadingState);
        // The id is read with getInt and widened to long, and a missing extra gives -1.
        // GcmIntentService also puts -1 here when a push id does not parse as an integer.
        mNewsId = args.getInt("NEWS_ID_EXTRA", -1);
    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public NewsModelDb loadInBackground() {
        // With no id there is nothing to fetch or look up, so the loader delivers null at once.
        if (mNewsId == -1) {
            return null;
        }

        RESTClient2 client = new RESTClient2(getContext());
        NewsModelDb newsModelDb;
        JSONSerializer<PostModel> serializerPost = new JSONSerializer<>(
                PostModel.class, getContext());
        String url = UriBuilder.getNewsById(getContext(), mNewsId);
        try {
            JSONObject res = client.getJSONObject(url);
            PostModel model = serializerPost.deserialize(res);
            // Posts fetched one at a time get tag id -1, while NewsListLoader stores the requested
            // tag id instead.
            model.setTagId(-1);
            newsModelDb = ModelsConverter.convertNewsToDb(model);
            NewsRepository.insertOrUpdate(getContext(), newsModelDb);
        } catch (HTTPException | JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored copy is returned even when the fetch above failed.
        return NewsRepository.getNewsForIdInDb(getContext(), mNewsId);
    }
}
