package com.elbenia.nigerianelections.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.elbenia.nigerianelections.ui.ILoadingState;

/**
 * Base of the app's loaders. Keeps the last result, so a restarted fragment gets it again without
 * a new load. When isShowLoading() is true, the loading state (may be null) hears when a load
 * starts and when its result is delivered, both on the main thread.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {

    protected ILoadingState mLoadingState;

    private T mResult;
    // A null result is still a result, so it is tracked apart from mResult.
    private boolean mHasResult;

    public AsyncLoader(Context context, ILoadingState loadingState) {
        super(context);
        mLoadingState = loadingState;
    }

    public abstract boolean isShowLoading();

    @Override
    protected void onStartLoading() {
        if (mHasResult) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || !mHasResult) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        if (isShowLoading() && mLoadingState != null) {
            mLoadingState.startProgress();
        }
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // Nobody listens any more.
            mResult = null;
            mHasResult = false;
            return;
        }
        mResult = data;
        mHasResult = true;

        if (isShowLoading() && mLoadingState != null) {
            mLoadingState.stopProgress();
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mResult = null;
        mHasResult = false;
    }
}
