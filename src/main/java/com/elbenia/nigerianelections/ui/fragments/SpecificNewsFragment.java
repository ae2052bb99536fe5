/*
 * Shows one news article. The item is looked up in the local database by the id argument, and a
 * network loader is used only if it is not stored there. The article's HTML is parsed with Jsoup,
 * cleaned against a relaxed whitelist widened for iframes and blockquote classes, and turned into
 * native views inside the information container by ElementsFactory. If those views include an
 * inline ad, it is requested, and the fading action bar's scroll callback shows the activity's
 * anchored ad only while the inline ad is off screen. Pause and destroy are forwarded to the ad
 * and to the lifecycle listener the factory returns.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.manuelpeinado.fadingactionbar.extras.actionbarcompat.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.view.OnScrollAdsListener;
import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.db.NewsRepository;
import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.elbenia.nigerianelections.dom.LifeCycleListener;
import com.elbenia.nigerianelections.dom.Properties;
import com.elbenia.nigerianelections.dom.elements.AdsElement;
import com.elbenia.nigerianelections.loaders.NewsByIdLoader;
import com.elbenia.nigerianelections.ui.ActionBarController;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.ui.activities.SpecificNewsActivity;
import com.ocpsoft.pretty.time.PrettyTime;
import com.squareup.picasso.Picasso;

import election.NewsModelDb;

import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

/**
 * The hosting activity must be SpecificNewsActivity, because onScroll casts to it to reach the
 * anchored ad view.
 */
public class SpecificNewsFragment extends Fragment implements LoaderManager.LoaderCallbacks<NewsModelDb>,
        ILoadingState, OnScrollAdsListener {

    public final static String NEWS_ID_EXTRA = "NEWS_ID_EXTRA";
    private static final String TAG = SpecificNewsFragment.class.getSimpleName();
    /**
     * The only loader id here; onCreateLoader returns null for any other id.
     */
    private static final int NEWS_ONLINE_LOADER_ID = 1;
    private TextView mNewsTitle;
    private ImageView mHeaderView;
    private TextView mDateView;
    private NewsModelDb mNews;
    private LinearLayout mInformationView;
    /**
     * Comes from the ElementsFactory that built the content; it stays null until refreshUI has
     * rendered an article.
     */
    @Nullable
    private LifeCycleListener mLifeCycleListener;
    private ProgressBar mProgressBar;
    private PublisherAdView mAdView;

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title);
        ActionBarController.setActionBarTitle(getActivity(), getString(R.string.loading));
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(R.string.title_news);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable final ViewGroup container,
                             @android.support.annotation.Nullable final Bundle savedInstanceState) {

        // mNews survives view recreation while the instance lives, so the database and network are
        // not queried again in that case; a missing id argument looks up -1.
        if (mNews == null) {
            mNews = NewsRepository.getNewsForIdInDb(getActivity(), getArguments().getLong(NEWS_ID_EXTRA, -1));

            if (mNews == null) {
                // Started only when the database has no match; its result arrives in
                // onLoadFinished, which renders it.
                getLoaderManager().initLoader(NEWS_ONLINE_LOADER_ID, getArguments(), this);
            }
        }

        //add listener
        final FadingActionBarHelper helper = new FadingActionBarHelper()
                .actionBarBackground(R.color.title_bar)
                .headerLayout(R.layout.header_specific_candidate)
                .contentLayout(R.layout.specific_news);
        helper.initActionBar(getActivity());
        // Registers this fragment so that onScroll receives the scroll view's positions for the ad
        // handling.
        helper.setOnScrollAdsListener(this);
        final View rootView = helper.createView(inflater);

        //hide the vote button
        rootView.findViewById(R.id.vote_floating).setVisibility(View.GONE);

        mNewsTitle = (TextView) rootView.findViewById(R.id.specific_news_item_title);
        mHeaderView = (ImageView) rootView.findViewById(R.id.header_view);
        mDateView = (TextView) rootView.findViewById(R.id.specific_news_date);
        mInformationView = (LinearLayout) rootView.findViewById(R.id.specific_news_information);
        // startProgress and stopProgress check this bar for null, which also covers calls made
        // before the view exists.
        mProgressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);

        // Renders at once when the article came from the database; otherwise it does nothing until
        // the loader delivers.
        refreshUI();
        //analytics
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

    private void setGoogleTracker() {
        final Tracker mTracker = AppHelper.getInstance().getTracker(getActivity(), AppHelper.TrackerName.APP_TRACKER);
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void setActionBarTitle(int title) {
        setActionBarTitle(getString(title));
    }

    private void setActionBarTitle(String title) {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
        ActionBarController.setActionBarTitle(getActivity(), title);
    }

    /**
     * Does nothing without an article. With one, it fills the header image, title, relative date
     * and body in that order, then sets up any inline ad.
     */
    private void refreshUI() {
        if (mNews != null) {
            if (mNews.getImg() != null) {
                Picasso.with(getActivity()).load(mNews.getImg()).placeholder(R.drawable.dummy)
                        .error(R.drawable.dummy).into(mHeaderView);
            }
            //set title
            mNewsTitle.setText(Html.fromHtml(mNews.getTitle()).toString());

            //set date
            mDateView.setText(new PrettyTime().format(mNews.getDate()));

            //setup the content
            Document jsoupInformation = Jsoup.parseBodyFragment(mNews.getContent());

            //accept all iframes for the news information, and the class that marks a twitter blockquote
            final Whitelist customWhiteList = Whitelist.relaxed().addTags("iframe")
                    .addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
                    .addAttributes("blockquote", "class");
            // Cleaner keeps only whitelisted tags and attributes and drops everything else, so
            // script tags and unlisted attributes never reach ElementsFactory.
            final Cleaner cleaner = new Cleaner(customWhiteList);
            jsoupInformation = cleaner.clean(jsoupInformation);

            // Base escape mode limits named entities in the serialized output to the basic set.
            jsoupInformation.outputSettings().escapeMode(Entities.EscapeMode.base);
            final Properties loadOptions = new Properties();
            loadOptions.setLoadPicture(true);

            // ElementsFactory appends views for the cleaned body into the information container,
            // with picture loading enabled here.
            final ElementsFactory elementsFactory = new ElementsFactory(mInformationView, getActivity(), loadOptions);
            elementsFactory.addElement(jsoupInformation.body());
            mLifeCycleListener = elementsFactory.getLifeCycle();

            //check if we need to add ads
            mAdView = (PublisherAdView) mInformationView.findViewWithTag(AdsElement.PUBLISHER_AD_VIEW_TAG);
            if (mAdView != null) {
                final PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
                // The ad becomes visible only if its container is still in the information view
                // when loading finishes.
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
        }
    }

    @Override
    public void onPause() {
        // Pauses the ad and the factory-built content before super.onPause; onDestroy releases
        // both before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onScroll(final int x, final int y, final int oldx, final int oldy, final Rect mScrollViewRect) {
        // Looked up on every scroll; a missing anchor, ad or activity skips the ad handling.
        final View mAnchorAd = ((SpecificNewsActivity) getActivity()).getAnchorAdView();
        //handle ads - show the anchored ad only while the inline ad is off screen
        if (mAdView != null && getActivity() != null && mAnchorAd != null) {
            handleAds(x, y, oldx, oldy, mScrollViewRect, mAnchorAd);
        }
    }

    private void handleAds(final int x, final int y, final int oldx, final int oldy,
                           final Rect mScrollViewRect, final View mAnchorAd) {
        if (getActivity() != null) {
            // getLocalVisibleRect fills the passed rect and returns true when any part of the
            // inline ad is on screen. For example, with only its top 10 pixels showing, it still
            // counts as visible and the anchored ad is hidden.
            if (mAdView.getLocalVisibleRect(mScrollViewRect)) {
                mAnchorAd.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "ad isn't visible");
                mAnchorAd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Loader<NewsModelDb> onCreateLoader(final int id, final Bundle args) {
        return NEWS_ONLINE_LOADER_ID == id ? new NewsByIdLoader(getActivity(), this, args) : null;
    }

    @Override
    public void onLoadFinished(Loader<NewsModelDb> loader, NewsModelDb data) {
        // The delivered article replaces any held one and is rendered at once; a null result
        // renders nothing.
        mNews = data;
        refreshUI();
    }

    @Override
    public void onLoaderReset(Loader<NewsModelDb> loader) {
        // Only clears the reference; views already built stay on screen.
        mNews = null;
    }

    @Override
    public void startProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void internetConnectionError(InternetErrorState state) {
        if (getActivity() != null) {

            // Posted to the UI thread because a loader may report the error from a background
            // thread and a Toast must be shown from the main thread; the getActivity check skips
            // it once the fragment is detached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
