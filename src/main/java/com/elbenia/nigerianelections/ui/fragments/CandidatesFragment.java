/*
 * Shows the candidate list. A database loader and an online loader both deliver
 * List<CandidateModelDb> to onLoadFinished. Each delivery is split so that the first two
 * candidates fill the main cards and the rest feed the table adapter, and then refreshUI redraws.
 * Swipe-to-refresh restarts only the online loader. Loaders report progress and errors back
 * through the ILoadingState methods this fragment implements. The fragment also shows a banner ad
 * whose lifecycle follows onResume, onPause and onDestroy, and it sends an analytics screen hit.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.adapters.OtherCandidatesAdapter;
import com.elbenia.nigerianelections.loaders.CandidatesListLoader;
import com.elbenia.nigerianelections.loaders.CandidatesOnlineListLoader;
import com.elbenia.nigerianelections.models.EventBusModel;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.ui.activities.SpecificCandidateActivity;
import com.elbenia.nigerianelections.ui.widgets.TableLayoutExtended;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import election.CandidateModelDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

public class CandidatesFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<CandidateModelDb>>, ILoadingState {

	/**
	 * Holds the candidates from the third one on, shown in the table. It is recreated in
	 * onCreateView and set to null in onLoaderReset.
	 */
	private ArrayList<CandidateModelDb> mCandidatesList;
	private TableLayoutExtended mOtherCandidatesView;
	private View mRootView;
	/**
	 * These loader ids are compared in onCreateLoader and onLoadFinished to tell the two sources
	 * apart.
	 */
	private int CANDIDATE_DB_LOADER = 1;
	private int CANDIDATE_INTERNET_LOADER = 2;
	private static final String TAG = CandidatesFragment.class.getSimpleName();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private PublisherAdView mAdView;
	private ScrollView mCandidatesScroll;
	/**
	 * Holds at most the first two candidates, each shown on a main card.
	 */
	private ArrayList<CandidateModelDb> mMainCandidatesList;
	/**
	 * This progress view is hidden only once at least one main candidate exists.
	 */
	private View mProgressBar;

	public CandidatesFragment() {

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mCandidatesList = new ArrayList<CandidateModelDb>();
		mMainCandidatesList = new ArrayList<CandidateModelDb>();
		mRootView = inflater.inflate(R.layout.fragment_candidates, container, false);

		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
		mCandidatesScroll = (ScrollView) mRootView.findViewById(R.id.candidates_scroll_view);
		mProgressBar = mRootView.findViewById(android.R.id.progress);

		mOtherCandidatesView = (TableLayoutExtended) mRootView.findViewById(R.id.other_candidates);

		// The list was just created empty, so this branch runs on every view creation. initLoader
		// reuses an existing loader with the same id and redelivers its last data instead of
		// loading again.
		if (mCandidatesList == null || mCandidatesList.isEmpty()) {
			getLoaderManager().initLoader(CANDIDATE_DB_LOADER, null, this);
			getLoaderManager().initLoader(CANDIDATE_INTERNET_LOADER, null, this);
		}
		// The adapter starts over an empty list. refreshUI later replaces it with a fresh adapter.
		OtherCandidatesAdapter candidatesAdapter = new OtherCandidatesAdapter(
				getActivity().getApplicationContext(), mCandidatesList);
		mOtherCandidatesView.setAdapter(candidatesAdapter);

		// With empty lists, this sets up an empty table and stops the swipe spinner, but the
		// progress view stays visible.
		refreshUI();

		initSwipeRefreshLayout();

		showBanner(mRootView);

		setGoogleTracker();

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mAdView != null){
			mAdView.resume();
		}
	}

	private void initSwipeRefreshLayout() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only the online loader is discarded and reloaded. The database loader keeps its
				// data.
				getLoaderManager().restartLoader(CANDIDATE_INTERNET_LOADER, null, CandidatesFragment.this);
			}
		});
	}


	/**
	 * Finds the card whose resource name is "candidate_" plus the position, so position 1 maps to
	 * candidate_1. A position with no such id in the layout leaves view null and is skipped.
	 */
	private void fillMainCandidate(View rootView, int candidatePosition) {
		int resId = getResources().getIdentifier("candidate_" + candidatePosition,
				"id", getActivity().getPackageName());

		CardView view = (CardView) rootView.findViewById(resId);

		if (view != null) {
			final CandidateModelDb candidate = mMainCandidatesList.get(candidatePosition);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCandidatePage(candidate);
				}
			});

			ImageView candidatePhoto = (ImageView) view.findViewById(R.id.candidate_photo);
			TextView candidateName = (TextView) view.findViewById(R.id.candidate_name);
			TextView candidateParty = (TextView) view.findViewById(R.id.candidate_party);
			TextView candidateDescription = (TextView) view.findViewById(R.id.candidate_description);

			Picasso.with(getActivity().getApplicationContext())
					.load(candidate.getPhotoUrl())
					.placeholder(R.drawable.dummy)
					.error(R.drawable.dummy)
					.into(candidatePhoto);

			candidateName.setText(candidate.getName());
			// A null or empty party shows as empty text.
			candidateParty.setText(!TextUtils.isEmpty(candidate.getParty()) ?  candidate.getParty() : "");

			// Html.fromHtml turns the stored HTML into plain text, which Jsoup then parses as a
			// body fragment.
			Document description = Jsoup.parseBodyFragment(
					Html.fromHtml(candidate.getDescription()).toString());
			description.outputSettings().escapeMode(Entities.EscapeMode.base);
			// getAllElements lists the element it is called on first, so get(0) is the document
			// itself, and text() yields the whole fragment's text with whitespace normalized.
			Element paragraph = description.getAllElements().get(0);

			if(paragraph != null){
				candidateDescription.setText(paragraph.text());
			}
		}
	}

	private void openCandidatePage(CandidateModelDb candidateModel) {
		Intent openCandidatePage = new Intent(getActivity(), SpecificCandidateActivity.class);
		// The detail screen receives the votes key as its candidate id, together with the tag id.
		openCandidatePage.putExtra("CANDIDATE_ID_EXTRA", candidateModel.getVotesKey());
		openCandidatePage.putExtra("TAG_ID_EXTRA", candidateModel.getTagId());
		startActivity(openCandidatePage);
	}

	@Override
	public Loader<List<CandidateModelDb>> onCreateLoader(int id, Bundle args) {
		// Both loaders receive this fragment as their ILoadingState. Any id other than the two
		// known ones yields null.
		return id == CANDIDATE_DB_LOADER ?
				new CandidatesListLoader(getActivity(), this, null) :
				id == CANDIDATE_INTERNET_LOADER ?
			new CandidatesOnlineListLoader(getActivity(), this) : null;
	}

	@Override
	public void onLoadFinished(Loader<List<CandidateModelDb>> loader, List<CandidateModelDb> data) {
		// Only an online result notifies the default bus; database results do not.
		if (loader.getId() == CANDIDATE_INTERNET_LOADER) {
			EventBus.getDefault().post(new EventBusModel());
		}
		// Either source replaces both lists completely, so whichever load finishes last decides
		// what is shown.
		allocateCandidates(data);
		refreshUI();
	}

	// The first two candidates are shown as main cards, the rest go to the table.
	private void allocateCandidates(List<CandidateModelDb> data){
		// Clearing first keeps repeated loads from appending. For example, 5 candidates put
		// indices 0 and 1 on the main cards and indices 2 to 4 in the table.
		mMainCandidatesList.clear();
		mCandidatesList.clear();
		int i = 0;
		// next() is called exactly once per pass in either branch, which keeps i equal to the
		// current position.
		for(Iterator<CandidateModelDb> iter = data.iterator(); iter.hasNext();){
				if(i < 2){
					mMainCandidatesList.add(iter.next());
				}
				else{
					mCandidatesList.add(iter.next());
				}
			i++;
		}
	}

	private void refreshUI() {

		// The scroll view is shown once there is at least one main candidate. Nothing here hides
		// it again.
		if(mMainCandidatesList.size() > 0){
			mCandidatesScroll.setVisibility(View.VISIBLE);
		}
		for(int i = 0; i < mMainCandidatesList.size(); i++){
			fillMainCandidate(mRootView, i);
		}
		// Looks up the table again and gives it a new adapter over the current mCandidatesList
		// before asking it to redraw.
		TableLayoutExtended mOtherCandidatesView = (TableLayoutExtended) mRootView.findViewById(R.id.other_candidates);
		OtherCandidatesAdapter candidatesAdapter = new OtherCandidatesAdapter(
				getActivity().getApplicationContext(), mCandidatesList);
		mOtherCandidatesView.setAdapter(candidatesAdapter);
		mOtherCandidatesView.notifyDataSetChanged();

        stopProgress();
	}

	private void showBanner(View mRootView) {
		final LinearLayout llAdv = (LinearLayout) mRootView.findViewById(R.id.candidate_list_ads);
		// The ad view is created in code and added to the container. The container becomes visible
		// only once an ad has loaded. The banner of a previous view of this fragment is destroyed.
		if(mAdView != null){
			mAdView.destroy();
		}
		mAdView = new PublisherAdView(getActivity());
		mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id_banner));

		mAdView.setAdSizes(AdSize.BANNER);
		llAdv.addView(mAdView);
		PublisherAdRequest.Builder publisherAdBuilder = new PublisherAdRequest.Builder();
		mAdView.loadAd(publisherAdBuilder.build());
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				llAdv.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setGoogleTracker() {
		// Sends an app-view hit with the class's simple name as the screen name.
		Tracker t = AppHelper.getInstance().getTracker(getActivity(), AppHelper.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onLoaderReset(Loader<List<CandidateModelDb>> loader) {
		// Drops both lists. stopProgress checks the main list for null before using it.
		mCandidatesList = null;
		mMainCandidatesList = null;
	}

    @Override
    public void startProgress() {
		// Loaders call this to show the swipe spinner.
		mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void stopProgress() {
		mSwipeRefreshLayout.setRefreshing(false);
		// The progress view is hidden once any candidate is shown.
		if (mMainCandidatesList!= null && mMainCandidatesList.size() > 0 ) {
				mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void internetConnectionError(InternetErrorState errorState) {
		// This may arrive off the UI thread, so the spinner is stopped on the UI thread. A
		// detached fragment, where getActivity() returns null, does nothing. Every error state is
		// handled the same way.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		if(mOtherCandidatesView != null){
			// The table is released before the view hierarchy goes away.
			mOtherCandidatesView.onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		if(mAdView != null){
			// The ad is paused before super.onPause and destroyed before super.onDestroy,
			// mirroring resume in onResume.
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(mAdView != null){
			mAdView.destroy();
		}
		super.onDestroy();
	}
}
