/*
 * Posts the parameter map to the given URL and returns the response body parsed as a JSON object.
 * Any exception is swallowed and yields null, as does a null response, so callers see failure only
 * as a null result.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;

import com.elbenia.nigerianelections.ui.ILoadingState;

import java.util.HashMap;

import org.droidparts.net.http.HTTPResponse;
import org.droidparts.net.http.RESTClient2;
import org.json.JSONObject;

public class InternetPostLoader extends AsyncLoader<JSONObject> {
    private static final String TAG = InternetPostLoader.class.getSimpleName();

    private String mUrl;
    private HashMap<String, String> mParams;

    public InternetPostLoader(Context context, ILoadingState iLoadingState, String url,
                              HashMap<String, String> params) {
        super(context, iLoadingState);
        mUrl = url;
        mParams = params;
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
            HTTPResponse response = client.post(mUrl, mParams);
            // A body that is not a JSON object makes the constructor throw a JSONException, which
            // the empty catch turns into null.
            object = response != null ? new JSONObject(response.body) : null;
        } catch (Exception e) {
        }

        return object;
    }
}
