package com.elbenia.nigerianelections.ui.widgets;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Asks for the next page when a list is scrolled to (near) its end. A new page is asked for only
 * once the list has grown since the last request, so one page is loaded at a time. After a failed
 * load (isErrorOccurred) the request is repeated when the user scrolls to the end again.
 */
public abstract class AEndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    /**
     * Row count of the list when the last page was asked for.
     */
    private int mLastRequestedTotal = 0;
    private boolean mAtEnd = false;

    public AEndlessScrollListener(Context context) {
    }

    /**
     * Called on the main thread to ask for the next page.
     */
    public abstract void onLoadMore();

    /**
     * True when the last load failed, so the same page may be asked for again.
     */
    public abstract boolean isErrorOccurred();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        mAtEnd = totalItemCount > 0
                && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount;
        // A shrunk list (a refresh from the first page) starts counting again.
        if (totalItemCount < mLastRequestedTotal) {
            mLastRequestedTotal = totalItemCount;
        }
        if (mAtEnd && totalItemCount > mLastRequestedTotal) {
            mLastRequestedTotal = totalItemCount;
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Retrying on a finished scroll gesture rather than on every scroll event keeps a failing
        // load from being asked for over and over.
        if (scrollState == SCROLL_STATE_IDLE && mAtEnd && isErrorOccurred()) {
            onLoadMore();
        }
    }
}
