/*
 * Shows the news for one tag, loading more as the user scrolls or swipes to refresh. The tag comes
 * from the fragment's arguments, or from the app-wide tag id when the arguments have none. The
 * first stored news is read from the local store, then a list loader is started with the tag and a
 * page number. A PageState counter supplies that page number to every later load, whether from the
 * endless scroll listener or the swipe gesture; it is reset when the view is built and advanced by
 * each successful load. Each delivered result replaces the whole list. The fragment also shows an
 * ad banner and reports a screen view to analytics.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.adapters.NewsAdapter;
import com.elbenia.nigerianelections.db.NewsRepository;
import com.elbenia.nigerianelections.loaders.NewsListLoader;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;
import com.elbenia.nigerianelections.ui.widgets.AEndlessScrollListener;

import election.NewsModelDb;

import java.util.LinkedList;
import java.util.List;

public class NewsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<NewsModelDb>>, ILoadingState {

    /**
     * Bundle key under which the page number from PageState is sent to the list loader.
     */
    public static final String PAGE_LIMIT_EXTRA = "PAGE_LIMIT";
    /**
     * Argument key for the tag whose news is shown; when it is missing, the app-wide tag id is
     * used.
     */
    public static final String TAG_ID_EXTRA = "TAG_ID_EXTRA";

    private static final String TAG = NewsFragment.class.getSimpleName();

    /**
     * Backing list shared with NewsAdapter; it is cleared and refilled in place so that the
     * adapter keeps the same list object.
     */
    private LinkedList<NewsModelDb> mNewsList = new LinkedList<NewsModelDb>();
    private NewsAdapter mNewsAdapter;
    private View mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int NEWS_LOADER = 1;
    private PublisherAdView mAdView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container,
                false);

        // getting the swipe Refresh Layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_news_refresh_layout);

        // Resets PageState before getArgs is first used below, so each new view starts at page 1.
        initSwipeRefreshLayout();

        final ListView newsListView = (ListView) rootView
                .findViewById(R.id.news_list);

        newsListView.setOnScrollListener(new AEndlessScrollListener(getActivity()) {

            @Override
            public void onLoadMore() {
                forceLoad();
            }

            @Override
            public boolean isErrorOccurred() {
                // Reports the last load's failure to the scroll listener; the next successful load
                // clears the flag again.
                return !mPageState.isLoadedSuccessful();
            }
        });

        // load from DB
        mNewsList.addAll(NewsRepository.getLastNewsByTag(getActivity(),
                getArgs().getInt(TAG_ID_EXTRA,
                        AppHelper.getInstance().getTagId(getActivity())),
                1));

        // mNewsList already holds the stored news for the tag here, so rows show before the loader
        // delivers.
        mNewsAdapter = new NewsAdapter(getActivity().getApplicationContext(),
                mNewsList);

        mProgressBar = rootView.findViewById(android.R.id.progress);
        newsListView.setAdapter(mNewsAdapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This list has no header, so the click position indexes the adapter directly.
                NewsModelDb news = (NewsModelDb) mNewsAdapter.getItem(position);
                openNewsPage(news);
            }
        });
        // initLoader reuses an existing loader with this id, so a recreated view does not request
        // again; the args carry the tag and page 1.
        getLoaderManager().initLoader(NEWS_LOADER, getArgs(), this);

        showBanner(rootView);
        setGoogleTracker();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Restarts the loader with the current page number; after n successful loads since the view
     * was built, that number is n + 1.
     */
    private void forceLoad() {
        Bundle args = getArgs();
        getLoaderManager().restartLoader(NEWS_LOADER,
                args, this);
    }

    private Bundle getArgs() {
        // A copy of the fragment's arguments, so a given tag id reaches the list and the loader.
        Bundle b = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        // The page number is read on every call, so it reflects PageState at that moment: 1 before
        // the first load, 2 after it, and so on.
        b.putInt(PAGE_LIMIT_EXTRA, mPageState.getPageToLoad());
        return b;
    }

    private void initSwipeRefreshLayout() {
        mPageState.reset();
        // Setting on Swipe Refresh Listener for the SwipeRefreshLayout
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A swipe reuses the current page number instead of starting over; only a
                        // new view resets it.
                        getLoaderManager().restartLoader(NEWS_LOADER, getArgs(), NewsFragment.this);
                    }
                });
    }

    private void openNewsPage(NewsModelDb news) {
        Intent openNewsPage = new Intent(getActivity(),
                SpecificNewsActivity.class);
        // The same extra key the how-to-vote page uses for its loader argument.
        openNewsPage.putExtra("NEWS_ID_EXTRA",
                news.getID());
        startActivity(openNewsPage);
    }

    @Override
    public Loader<List<NewsModelDb>> onCreateLoader(int id, Bundle args) {
        // The loader receives this fragment as its ILoadingState; the id is not checked, because
        // NEWS_LOADER is the only id this fragment uses.
        return new NewsListLoader(getActivity(), this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<NewsModelDb>> loader,
                               List<NewsModelDb> data) {

        // Marking success also moves PageState to the next page, for example from 1 to 2 after the
        // first delivery.
        mPageState.setLoadedSuccess(true);

        // The delivered list replaces everything shown, including the rows read from the local
        // store.
        mNewsList.clear();
        mNewsList.addAll(data);
        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<NewsModelDb>> loader) {
        mNewsList = null;

    }

    @Override
    public void startProgress() {
    }

    @Override
    public void stopProgress() {
        // Hides both the swipe spinner and the progress view; either may still be null if this
        // runs before onCreateView has set it.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void internetConnectionError(InternetErrorState state) {
        if (mPageState.isLoadedSuccessful()) {

        }
        // Posted to the UI thread, so the call may come from a loader's background thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // A failure keeps the page number, so the next scroll or swipe asks for the same page
        // again.
        mPageState.setLoadedSuccess(false);
    }

    private void setGoogleTracker() {
        // Sends one screen view each time the view is created, with the class's simple name as the
        // screen name.
        Tracker t = AppHelper.getInstance()
                .getTracker(getActivity(), AppHelper.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void showBanner(View mRootView) {
        final LinearLayout llAdv = (LinearLayout) mRootView
                .findViewById(R.id.news_list_ads);
        // The banner of a previous view of this fragment is no longer shown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new PublisherAdView(getActivity());
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id_banner));
        mAdView.setAdSizes(AdSize.BANNER);

        llAdv.addView(mAdView);
        final PublisherAdRequest.Builder publisherAdBuilder = new PublisherAdRequest.Builder();
        mAdView.loadAd(publisherAdBuilder.build());

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad container becomes visible only after an ad has arrived.
                llAdv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause() {

        // The banner is paused and resumed together with the fragment.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner once the fragment itself is destroyed, not just its view.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Field initializers run at construction, so mPageState exists before onCreateView uses it
     * even though it is declared last.
     */
    protected PageState mPageState = new PageState();

    /**
     * Tracks the next page to request and whether the last load succeeded; a success advances the
     * page, a failure leaves it.
     */
    protected class PageState {

        private int mPageToBeLoad = 1;
        private boolean isLoadedSuccess = true;

        public int getPageToLoad() {
            return mPageToBeLoad;
        }

        public boolean isLoadedSuccessful() {
            return isLoadedSuccess;
        }

        public void setLoadedSuccess(boolean isLoadedSuccess) {
            this.isLoadedSuccess = isLoadedSuccess;

            // Only a success advances the page: starting from 1, the sequence true, true, false
            // leaves it at 3.
            if (isLoadedSuccess)
                mPageToBeLoad++;
        }

        public void reset() {
            // Back to the first page with no error flagged, as at construction.
            mPageToBeLoad = 1;
            isLoadedSuccess = true;
        }
    }
}
