/*
 * Shows the real-results tab in one of two modes, chosen by AppHelper.isDisplayRealVote: a results
 * chart, or a countdown to Constants.dateTimeStart. refreshUI makes the choice when the view is
 * created and again on every EventBus event, hiding the other mode's view. The countdown's Handler
 * and Runnable are kept in fields so that a later refresh or onDestroyView can cancel the pending
 * tick. A banner is built once per view and made visible when its ad loads.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.models.EventBusModel;
import com.elbenia.nigerianelections.ui.widgets.CandidatesResultsView;
import com.elbenia.nigerianelections.utils.Constants;
import com.elbenia.nigerianelections.utils.Utils;

import de.greenrobot.event.EventBus;

import election.CandidateModelDb;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class RealPollResultsFragment extends Fragment {

    private static final String TAG = RealPollResultsFragment.class.getSimpleName();

    private PublisherAdView mAdView;
    private Handler mUpdateCounterHandler;
    private Runnable mUpdateCounterRunnable;
    private View mRootView;
    private View mRealPollScheduleView;
    private View mRealVoteScrollView;

    /**
     * Milliseconds between countdown ticks; the first tick is drawn at once, later ones after this
     * delay.
     */
    private int TIMER_UPDATE_DELAY = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.real_poll_results, container, false);
        mRealPollScheduleView = mRootView.findViewById(R.id.real_poll_schedule);
        mRealVoteScrollView = mRootView.findViewById(R.id.real_poll_results_scroll);
        EventBus.getDefault().register(this);
        refreshUI();
        showBanner();

        setGoogleTracker();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void showRealResults() {
        mRealVoteScrollView.setVisibility(View.VISIBLE);
        // Looked up on each call rather than kept in a field; setChartData gets true here, where
        // the poll tab passes false.
        CandidatesResultsView resultsView = (CandidatesResultsView) mRootView.findViewById(R.id.real_poll_results);
        List<CandidateModelDb> mCandidatesList = CandidateRepository.getAllCandidatesMaxVote(getActivity());
        resultsView.setEmptyData(mCandidatesList);
        resultsView.setChartData(mCandidatesList, true);
    }

    /**
     * Show vote results schedule.
     */
    private void showVoteSchedule() {
        mRealPollScheduleView.setVisibility(View.VISIBLE);
        // Stop the counter of a previous refresh before starting a new one.
        if (mUpdateCounterHandler != null) {
            mUpdateCounterHandler.removeCallbacks(mUpdateCounterRunnable);
        }
        // A new Handler binds to the looper of the calling thread, here the main thread, so every
        // tick runs on the UI thread.
        mUpdateCounterHandler = new Handler();

        // Drawn immediately so the counter is not blank for the first second.
        updateTextViewTime();
        mUpdateCounterRunnable = new Runnable() {
            @Override
            public void run() {
                updateTextViewTime();
                // Reschedules itself, so ticks go on until removeCallbacks runs in a later
                // showVoteSchedule or in onDestroyView.
                mUpdateCounterHandler.postDelayed(this, TIMER_UPDATE_DELAY);
            }
        };
        mUpdateCounterHandler.postDelayed(mUpdateCounterRunnable, TIMER_UPDATE_DELAY);
    }

    private void updateTextViewTime() {
        TextView backCounter = (TextView) mRealPollScheduleView.findViewById(R.id.back_counter);
        // Period from now, in the configured time zone, to the start time, split into year, month,
        // day and time fields. While getMillis is non-negative, the formatted period is shown.
        // Otherwise the congratulation view is hidden and the empty-results text replaces the
        // counter.
        Period period = new Period(new DateTime(DateTimeZone.forTimeZone(Constants.DEFAULT_TIME_ZONE))
                , Constants.dateTimeStart, PeriodType.yearMonthDayTime());
        if (period.getMillis() >= 0) {
            backCounter.setText(Utils.getFormattedBackDate(period));
        } else {
            mRealPollScheduleView.findViewById(R.id.congratulation_view).setVisibility(View.GONE);
            backCounter.setText(R.string.real_results_empty);
        }
    }

    /**
     * Called on the main thread when an EventBus event is received; refreshes the UI.
     *
     * @param event Received event.
     */
    public void onEventMainThread(EventBusModel event){
        refreshUI();
    }

    /**
     * Each branch hides the other mode's view before showing its own, so only one mode is visible
     * after any refresh.
     */
    private void refreshUI() {
        if (AppHelper.getInstance().isDisplayRealVote(getActivity())) {
            mRealPollScheduleView.setVisibility(View.GONE);
            showRealResults();
        } else {
            mRealVoteScrollView.setVisibility(View.GONE);
            showVoteSchedule();
        }
    }

    private void showBanner() {
        final LinearLayout llAdv = (LinearLayout) mRootView.findViewById(R.id.real_poll_results_ads);
        // The banner of a previous view of this fragment is no longer shown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Unlike the poll tab, this banner is built only once per onCreateView, not on each
        // refresh.
        mAdView = new PublisherAdView(getActivity());
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id_banner));
        mAdView.setAdSizes(AdSize.BANNER);
        llAdv.addView(mAdView);

        PublisherAdRequest.Builder publisherAdBuilder = new PublisherAdRequest.Builder();

        mAdView.loadAd(publisherAdBuilder.build());
        // The container becomes visible only when an ad finishes loading; until then it keeps the
        // layout's visibility.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
               llAdv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Setting up GoogleAnalytics.
     */
    private void setGoogleTracker(){
        // Get tracker.
        Tracker t = AppHelper.getInstance().getTracker(getActivity(), AppHelper.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onDestroyView() {
        if (mUpdateCounterHandler != null) {
            // Cancels the pending tick so the runnable stops updating views of a layout that is
            // being destroyed.
            mUpdateCounterHandler.removeCallbacks(mUpdateCounterRunnable);
        }
        // Pairs with the register in onCreateView, so events stop reaching refreshUI once the view
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the fragment is not in the foreground; onResume resumes it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner built by the last showBanner call.
        mAdView.destroy();
        super.onDestroy();
    }
}
