/*
 * Performs one HTTP GET of the given URL and returns the response parsed as a JSON object. If the
 * request or parsing throws, the exception is swallowed and null is returned, so callers must
 * treat null as failure.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;

import com.elbenia.nigerianelections.ui.ILoadingState;

import org.droidparts.net.http.RESTClient2;
import org.json.JSONObject;

public class InternetGetLoader extends AsyncLoader<JSONObject> {

    private String mUrl;

    public InternetGetLoader(Context context, ILoadingState iLoadingState, String url) {
        super(context, iLoadingState);
        mUrl = url;
    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public JSONObject loadInBackground() {
        RESTClient2 client = new RESTClient2(getContext());
        JSONObject object = null;
        try {
            object = client.getJSONObject(mUrl);
        } catch (Exception e) {
        }

        return object;
    }
}
