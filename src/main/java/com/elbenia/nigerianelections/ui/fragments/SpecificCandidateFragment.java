/*
 * Shows one candidate's page: a fading action bar layout with a header photo, a body generated
 * from the candidate's information text, an optional inline ad and a list of related news. Three
 * loaders feed the same callbacks. The candidate loader runs only when no candidate is held, and
 * its result restarts the view-generating loader, while the news loader runs alongside it. The
 * information view acts as a flag: news is drawn only once it holds generated content, so
 * whichever of news or information arrives last draws the news list. Every loader result ends in
 * refreshUI, which re-applies the title and header image.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.manuelpeinado.fadingactionbar.extras.actionbarcompat.FadingActionBarHelper;
import com.melnykov.fab.FloatingActionButton;
import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.MainActivity;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.adapters.NewsAdapter;
import com.elbenia.nigerianelections.db.NewsRepository;
import com.elbenia.nigerianelections.dom.Properties;
import com.elbenia.nigerianelections.dom.elements.AdsElement;
import com.elbenia.nigerianelections.loaders.AsyncLoader;
import com.elbenia.nigerianelections.loaders.GenerateViewLoader;
import com.elbenia.nigerianelections.loaders.NewsListLoader;
import com.elbenia.nigerianelections.loaders.SpecificCandidateLoader;
import com.elbenia.nigerianelections.ui.ActionBarController;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;
import com.squareup.picasso.Picasso;

import election.CandidateModelDb;
import election.NewsModelDb;

import java.util.List;

/**
 * Implements the raw LoaderCallbacks type so that one onLoadFinished can receive three different
 * result types, each cast according to the loader id.
 */
public class SpecificCandidateFragment extends Fragment implements LoaderManager.LoaderCallbacks, ILoadingState {

    private static final String TAG = SpecificCandidateFragment.class.getSimpleName();
    public static final String CANDIDATE_ID_EXTRA = "CANDIDATE_ID_EXTRA";
    /**
     * Loader ids, unique within this fragment's LoaderManager; onCreateLoader, onLoadFinished and
     * onLoaderReset all dispatch on them.
     */
    private static final int SPECIFIC_CANDIDATE_LOADER = 1;
    private static final int CANDIDATE_NEWS_LOADER = 2;
    private static final int GENERATE_VIEW = 3;
    /**
     * Null until the candidate loader delivers. It lives as long as this instance does, so a
     * recreated view skips reloading the candidate when it is already set.
     */
    private CandidateModelDb mCandidate;
    private LinearLayout mInformationView;
    /**
     * Filled first from the local database so the screen has something to show, then replaced by
     * the news loader's result; null or empty means no news section is drawn.
     */
    private List<NewsModelDb> mCandidateNewsList;
    private LinearLayout mCandidateNewsView;
    private FloatingActionButton mVoteButton;
    private ImageView mHeaderView;
    /**
     * Found by tag inside the generated content. It stays null when that content has no ad, which
     * is why every lifecycle forward checks it.
     */
    private PublisherAdView mAdView;
    private RelativeLayout mAnchorView;

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title);
        ActionBarController.setActionBarTitle(getActivity(), getString(R.string.loading));

        // This runs after onCreateView, so when a candidate is already held the generic title set
        // here replaces the name refreshUI wrote there, until the next loader result calls
        // refreshUI again.
        if (mCandidate != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setActionBarTitle(R.string.title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        //load candidate
        if (mCandidate == null) {
            // initLoader reuses an existing loader with this id and redelivers its last result
            // instead of restarting it, so recreating the view does not fetch again.
            getLoaderManager().initLoader(SPECIFIC_CANDIDATE_LOADER, getArguments(), this);
        }

        //load related news
        getLoaderManager().initLoader(CANDIDATE_NEWS_LOADER, getArguments(), this);

        // createView inflates the header and content layouts into one view tree, so every id
        // looked up below is found in that combined tree.
        final FadingActionBarHelper helper = new FadingActionBarHelper().actionBarBackground(R.color.title_bar).headerLayout(R.layout.header_specific_candidate).contentLayout(R.layout.specific_candidate);

        helper.initActionBar(getActivity());
        final View v = helper.createView(inflater);

        //fields
        mCandidateNewsView = (LinearLayout) v.findViewById(R.id.candidate_news);
        mVoteButton = (FloatingActionButton) v.findViewById(R.id.vote_floating);
        mVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent pollTabIntent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the task instead of stacking a
                // new one; the intent carries tab index 1 under the switch_to_tab key.
                pollTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pollTabIntent.putExtra("switch_to_tab", 1);
                startActivity(pollTabIntent);
            }
        });
        mHeaderView = (ImageView) v.findViewById(R.id.header_view);
        mInformationView = (LinearLayout) v.findViewById(R.id.specific_candidate_information);

        //get candidate news list from DB, to fill with something while loader is working
        mCandidateNewsList = NewsRepository
                .getLastNewsByTag(getActivity(), getArguments().getInt("TAG_ID_EXTRA", -1), 1);

        //update candidate title
        refreshUI();

        //analytics
        setGoogleTracker();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view exists only after generated content containing an ad has been attached, so
        // before that there is nothing to resume.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void setActionBarTitle(int title) {
        setActionBarTitle(getString(title));
    }

    private void setActionBarTitle(String title) {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
        ActionBarController.setActionBarTitle(getActivity(), title);
    }

    /**
     * Does nothing until a candidate is held. With one, it sets the candidate's name as the title
     * and loads the photo into the header through Picasso, using the dummy drawable both while
     * loading and on failure; a null photo URL leaves the header unchanged.
     */
    private void refreshUI() {
        if (mCandidate != null) {
            setActionBarTitle(mCandidate.getName());

            if (mCandidate.getPhotoUrl() != null) {
                //update image
                Picasso.with(getActivity()).load(mCandidate.getPhotoUrl()).placeholder(R.drawable.dummy)
                        .error(R.drawable.dummy).into(mHeaderView);

            }
        }

    }

    private View setNewsTitle() {
        final TextView textView = new TextView(getActivity());
        // The margin and padding values of 20 are raw pixels, while setTextSize(24) is in scaled
        // pixels; the heading spans the container's width and is centered.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        textView.setLayoutParams(params);
        textView.setText(R.string.news_by_topic);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(0, 20, 0, 20);

        return textView;
    }

    private void setGoogleTracker() {
        // Sends one screen-view hit, named after this class, each time onCreateView runs.
        final Tracker mTracker = AppHelper.getInstance().getTracker(getActivity(), AppHelper.TrackerName.APP_TRACKER);
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        AsyncLoader ret = null;
        if (SPECIFIC_CANDIDATE_LOADER == id) {
            ret = new SpecificCandidateLoader(getActivity(), this, args);
        } else if (CANDIDATE_NEWS_LOADER == id) {
            ret = new NewsListLoader(getActivity(), this, args);
        } else if (GENERATE_VIEW == id) {
            final Properties loadOptions = new Properties();
            loadOptions.setLoadPicture(false);
            // Reached only after onLoadFinished has seen a non-null candidate, so mCandidate is
            // set here. The information HTML is flattened to plain text, and pictures are not
            // loaded for this generated view.
            ret = new GenerateViewLoader(getActivity().getApplicationContext(), null, Html.fromHtml(mCandidate.getInformation()).toString(), loadOptions);
        }
        return ret;
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        if (SPECIFIC_CANDIDATE_LOADER == loader.getId()) {
            mCandidate = (CandidateModelDb) data;
            if (mCandidate != null) {
                // restartLoader discards any earlier generated view, so new candidate data always
                // produces fresh content.
                getLoaderManager().restartLoader(GENERATE_VIEW, null, this);
            }
        } else if (CANDIDATE_NEWS_LOADER == loader.getId()) {
            mCandidateNewsList = (List<NewsModelDb>) data;
            // A non-empty information view means the generated content is already attached;
            // otherwise refreshCandidateView draws the news once that content arrives.
            if (mInformationView.getChildCount() > 0) {
                refreshNews();
            }
        } else if (GENERATE_VIEW == loader.getId()) {
            refreshCandidateView((View) data);
        }
        // Runs after every loader result, so the title and header always follow the latest
        // candidate.
        refreshUI();
    }

    private void refreshCandidateView(final View view) {
        stopProgress();

        // Replaces the content instead of appending to it, so a restarted generation leaves
        // exactly one copy.
        mInformationView.removeAllViews();
        mInformationView.addView(view);
        //the generated content tags its ad view and the ad container
        mAdView = (PublisherAdView) mInformationView.findViewWithTag(AdsElement.PUBLISHER_AD_VIEW_TAG);

        if (mAdView != null) {
            final PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
            // The ad is made visible only if the ad container tag is still found in the
            // information view when loading completes; an ad that finishes after the content was
            // replaced is not revealed.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    //check if the view is still available
                    if (mInformationView.findViewWithTag(AdsElement.AD_CONTAINER_AD_TAG) != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }
                }
            });

            mAdView.loadAd(adRequest.build());
        }
        // News that arrived before the information view is drawn now, with or without an ad.
        refreshNews();

    }

    /**
     * Rebuilds the news section from scratch: it clears the section, adds the heading, then adds
     * one adapter row per item. A null or empty list leaves whatever was shown before. Each row
     * opens SpecificNewsActivity with that item's id.
     */
    private void refreshNews() {
        if (mCandidateNewsList != null && !mCandidateNewsList.isEmpty()) {
            mCandidateNewsView.removeAllViews();
            mCandidateNewsView.addView(setNewsTitle());
            final NewsAdapter adapter = new NewsAdapter(getActivity(), mCandidateNewsList);
            for (int i = 0; i < adapter.getCount(); i++) {
                final View newsView = adapter.getView(i, null, null);
                // Read into a final local on each pass so that each anonymous listener captures
                // its own row's id.
                final long newsId = mCandidateNewsList.get(i).getID();
                final View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final Intent openNewsPage = new Intent(getActivity().getApplicationContext(), SpecificNewsActivity.class);

                        openNewsPage.putExtra(SpecificNewsFragment.NEWS_ID_EXTRA, newsId);
                        startActivity(openNewsPage);
                    }
                };
                newsView.setOnClickListener(click);
                mCandidateNewsView.addView(newsView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Drops the data held from the reset loader; only a reset of the generate-view loader
        // touches the UI, by clearing the content built from it.
        if (SPECIFIC_CANDIDATE_LOADER == loader.getId()) {
            mCandidate = null;
        } else if (CANDIDATE_NEWS_LOADER == loader.getId()) {
            mCandidateNewsList = null;
        }
        if (GENERATE_VIEW == loader.getId()) {
            mInformationView.removeAllViews();
        }
    }

    @Override
    public void startProgress() {

    }

    @Override
    public void stopProgress() {
    }

    @Override
    public void internetConnectionError(final InternetErrorState state) {
    }

    @Override
    public void onPause() {
        // Pauses the ad before super.onPause; on destroy it is released before super.onDestroy, so
        // the ad's work ends along with the screen.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
