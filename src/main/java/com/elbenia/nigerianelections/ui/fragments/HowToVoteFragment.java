/*
 * Shows one fixed post as a how-to-vote page. The post is read from the local news store first,
 * and only when it is absent there is a loader started with its id. Both paths end in refreshUI,
 * which fills the title, a relative date and a body that an element factory builds from the
 * cleaned post HTML. The factory returns a lifecycle listener, which the fragment forwards on
 * pause and on view destruction. The progress bar is shown only while the loader runs. It is
 * hidden when the page is drawn, when the load ends or when a connection error is reported.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.db.NewsRepository;
import com.elbenia.nigerianelections.dom.ElementsFactory;
import com.elbenia.nigerianelections.dom.LifeCycleListener;
import com.elbenia.nigerianelections.dom.Properties;
import com.elbenia.nigerianelections.loaders.NewsByIdLoader;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.ocpsoft.pretty.time.PrettyTime;

import election.NewsModelDb;

import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

public class HowToVoteFragment extends Fragment implements LoaderManager.LoaderCallbacks<NewsModelDb>, ILoadingState {
    /**
     * Id of the post this page shows; it is both the local lookup key and the NEWS_ID_EXTRA
     * argument given to the loader.
     */
    private static final int HOW_TO_VOTE_POST_ID = 366126;
	private static final int NEWS_LOADER_ID = 1;
	/**
	 * Post being shown; null until it is found in the store or delivered by the loader, and set
	 * back to null when the loader is reset.
	 */
	private NewsModelDb mNews;

	private TextView mNewsTitle;
	private TextView mDateView;
	private LinearLayout mInformationView;
    private ProgressBar mProgressBar;

    /**
     * Set by refreshUI from the element factory; it stays null until a post has been drawn, hence
     * the null checks in onPause and onDestroyView.
     */
    @Nullable
    private LifeCycleListener mLifeCycleListener;

    private static final String TAG = HowToVoteFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.how_to_vote_layout, null);

        // header views
        mNewsTitle = (TextView) rootView.findViewById(R.id.specific_news_item_title);
        mDateView = (TextView) rootView.findViewById(R.id.specific_news_date);

        // information container
        mInformationView = (LinearLayout) rootView.findViewById(R.id.specific_news_information);
        mProgressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);


        // A store hit draws the page at once below and starts no loader; a miss starts the loader,
        // whose result arrives in onLoadFinished.
        mNews = NewsRepository.getNewsForIdInDb(getActivity(), HOW_TO_VOTE_POST_ID);

		if (mNews == null) {
			Bundle args = new Bundle();
			args.putInt("NEWS_ID_EXTRA", HOW_TO_VOTE_POST_ID);
			// initLoader reuses a loader that already exists under this id, so a recreated view
			// gets the earlier result instead of starting a new request.
			getLoaderManager().initLoader(NEWS_LOADER_ID, args, this);
		}

        // Does nothing while mNews is null, leaving the page empty until the loader delivers.
        refreshUI();
        return rootView;
    }

	private void refreshUI() {
		if (mNews != null) {

			// Titles are stored as HTML, so entities and tags are turned into plain text before
			// display.
			mNewsTitle.setText(Html.fromHtml(mNews.getTitle()).toString());
			mDateView.setText(new PrettyTime().format(mNews.getDate()));
			
			// replace video path
			Document jsoupInformation = Jsoup.parseBodyFragment(mNews.getContent().replaceAll("/m/", "/o/"));
			// clear information from unexpected tags and attributes
			jsoupInformation = new Cleaner(
					Whitelist.relaxed()
					.addTags("iframe")
					.addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
					.addAttributes("blockquote", "class")).clean(jsoupInformation);

			// Keeps entity names in any later HTML output of the cleaned document to jsoup's base
			// set.
			jsoupInformation.outputSettings().escapeMode(Entities.EscapeMode.base);

            // Pictures in the body are to be loaded; the factory turns the body element into child
            // views of mInformationView.
            Properties properties = new Properties();
            properties.setLoadPicture(true);
            ElementsFactory elementsFactory = new ElementsFactory(mInformationView, getActivity()
                    , properties);
            elementsFactory.addElement(jsoupInformation.body());
            // Kept so that pause and view destruction reach the views the factory created.
            mLifeCycleListener = elementsFactory.getLifeCycle();
            // Also hides the bar when the post came from the store and no loader ran.
            stopProgress();
		}
	}

    @Override
    public void startProgress() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void stopProgress() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A failed fetch only hides the bar; the page keeps whatever it showed.
     */
    @Override
    public void internetConnectionError(InternetErrorState state) {
        stopProgress();
    }


    /**
     * The loader receives this fragment as its ILoadingState, and only NEWS_LOADER_ID gets a
     * loader; any other id returns null.
     */
    @Override
	public Loader<NewsModelDb> onCreateLoader(int id, Bundle args) {
		Loader<NewsModelDb> loader = null;

		if (NEWS_LOADER_ID == id) {
            startProgress();
			loader = new NewsByIdLoader(getActivity(), this, args);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<NewsModelDb> loader, NewsModelDb data) {

		// A null result leaves the page empty, because refreshUI skips drawing, but the bar is
		// still hidden below.
		if (NEWS_LOADER_ID == loader.getId()) {
			mNews = data;
			refreshUI();
		}

        stopProgress();
    }

	@Override
	public void onLoaderReset(Loader<NewsModelDb> loader) {
        // The bar is hidden and the post dropped; the views already built by the factory stay on
        // screen.
        stopProgress();
        mNews = null;
    }

    @Override
    public void onPause() {
        // The listener is told only after a post has been drawn; before that there is nothing to
        // pause.
        if(mLifeCycleListener != null) {
            mLifeCycleListener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The listener is told before the base class tears the view down, while the factory's
        // views still exist.
        if(mLifeCycleListener != null) {
            mLifeCycleListener.onDestroy();
        }
        super.onDestroyView();
    }
}
