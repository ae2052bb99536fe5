/*
 * Shows the poll tab in one of two modes, chosen by whether AppHelper says this device has voted:
 * a list of candidates with a vote button, or a results chart. onCreateView finds the views,
 * builds the list adapter and then calls refreshUI, which switches layouts and rebuilds the
 * banner. refreshUI runs again on every EventBus event and after the server accepts a vote. The
 * vote button restarts a loader: onCreateLoader posts the selected candidate's votes key with a
 * derived key, and onLoadFinished stores the vote locally on success. The button stays disabled
 * from the press until the load finishes.
 */
package com.elbenia.nigerianelections.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elbenia.nigerianelections.AppHelper;
import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.adapters.MakeVoteCandidatesAdapter;
import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.db.VotesRepository;
import com.elbenia.nigerianelections.loaders.InternetPostLoader;
import com.elbenia.nigerianelections.models.EventBusModel;
import com.elbenia.nigerianelections.models.ServerResponse;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.ui.OnCandidateClickListener;
import com.elbenia.nigerianelections.ui.widgets.CandidatesResultsView;
import com.elbenia.nigerianelections.utils.UriBuilder;
import com.elbenia.nigerianelections.utils.Utils;

import de.greenrobot.event.EventBus;

import election.CandidateModelDb;

import java.util.HashMap;
import java.util.List;

import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONObject;

public class PollResultsFragment extends Fragment implements LoaderManager.LoaderCallbacks<JSONObject>, ILoadingState, OnCandidateClickListener {

    private static final String TAG = PollResultsFragment.class.getSimpleName();
    /**
     * Bundle key for the adapter's checked row; onViewStateRestored treats -1 as nothing saved.
     */
    private static final String SELECTED_CANDIDATE = "SELECTED_CANDIDATE";

    private List<CandidateModelDb> mCandidateList;
    private MakeVoteCandidatesAdapter mCandidatesAdapter;
    private View mRootView;
    private View mMakeVoteLayout;
    private View mShowPollResultsLayout;
    private TextView mMakeVoteButton;
    private ListView mListToVote;
    private CandidatesResultsView mResultsView;

    private PublisherAdView mAdView;
    /**
     * The only id this fragment gives the LoaderManager; onCreateLoader returns null for any other
     * id.
     */
    private int INTERNET_LOADER_ID = 1;

    @Override
    public void onClick(View v) {
        // The adapter calls this back because initCandidatesList registers the fragment with it;
        // each call replays the pull-up animation and leaves the vote button visible.
        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.pull_up);
        mMakeVoteButton.startAnimation(slide);
        mMakeVoteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.show_poll_results, container, false);
        // Paired with the unregister in onDestroyView, so each view lifetime registers once and a
        // recreated view gets no duplicate registration.
        EventBus.getDefault().register(this);
        // Both init calls must come before refreshUI, which reads the layouts, adapter and chart
        // view that they assign.
        initShowResults();
        initCandidatesList();
        refreshUI();

        setGoogleTracker();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner that onPause paused.
        if (mAdView != null) {
            mAdView.resume();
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
     * Voted shows the results layout with a visible banner; not voted shows the candidate list
     * with the banner container hidden. In both cases the chart then gets a fresh candidate list,
     * so it is current before the results layout is first shown.
     */
    private void refreshUI() {
        if (AppHelper.getInstance().haveVoted(getActivity())) {
            mMakeVoteLayout.setVisibility(View.GONE);
            mShowPollResultsLayout.setVisibility(View.VISIBLE);
            showBanner(true);
            showResults();
        }else {
            mMakeVoteLayout.setVisibility(View.VISIBLE);
            mShowPollResultsLayout.setVisibility(View.GONE);
            showCandidatesList();
            showBanner(false);
        }

        List<CandidateModelDb> mCandidatesList = CandidateRepository.getAllCandidatesMaxVote(getActivity());
        mResultsView.setChartData(mCandidatesList, false);
    }

    private void initCandidatesList() {
        mMakeVoteLayout = mRootView.findViewById(R.id.make_vote_layout);
        mListToVote = (ListView) mRootView.findViewById(android.R.id.list);
        mMakeVoteButton = (TextView) mRootView.findViewById(R.id.make_vote);

        // The adapter holds this fragment as its callback until onDestroyView unregisters it.
        mCandidatesAdapter = new MakeVoteCandidatesAdapter(getActivity());
        mCandidatesAdapter.registerCallBack(this);
        // Loaded here so the adapter has data before setAdapter below; showCandidatesList reloads
        // it on each refresh.
        mCandidateList = CandidateRepository.getAllCandidatesMaxVote(getActivity().getApplicationContext());
        mCandidatesAdapter.setCandidatesList(mCandidateList);

        // Add ListView header.
        TextView listViewHeader = (TextView) ((LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.scroll_view_header, null);
        listViewHeader.setText(R.string.make_vote_title);

        mListToVote.addHeaderView(listViewHeader);
        mListToVote.setAdapter(mCandidatesAdapter);
    }

    private void showCandidatesList() {
        // Read again from the repository on each refresh so counts changed since the last load
        // show up.
        mCandidateList = CandidateRepository.getAllCandidatesMaxVote(getActivity().getApplicationContext());
        mCandidatesAdapter.setCandidatesList(mCandidateList);
        mCandidatesAdapter.notifyDataSetChanged();
        // Replaces the listener each time refreshUI runs, so only one handler is ever attached.
        mMakeVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No vote can be sent before the device has a registration id.
                if (AppHelper.getInstance().getRegistrationId(getActivity()) == null) {
                    // Shows the connection toast and starts no loader, so the button stays enabled
                    // for another try.
                    internetConnectionError(InternetErrorState.INTERNET_CONNECTION_ERROR);
                    return;
                }
                // restartLoader, not initLoader, so every press throws away an earlier finished
                // loader and posts again instead of redelivering the old result.
                getLoaderManager().restartLoader(
                        INTERNET_LOADER_ID,
                        null,
                        PollResultsFragment.this);
                // It is enabled again only in onLoadFinished, whatever the outcome.
                mMakeVoteButton.setEnabled(false); // Disable to prevent several clicks from user.
            }
        });
    }

    private void initShowResults() {
        mShowPollResultsLayout = mRootView.findViewById(R.id.show_poll_results_view);
        mResultsView = (CandidatesResultsView) mRootView.findViewById(R.id.poll_results);
    }

    private void showResults() {
        List<CandidateModelDb> mCandidatesList = CandidateRepository.getAllCandidatesMaxVote(getActivity());
        // Gets the same repository list that refreshUI passes to setChartData right after.
        mResultsView.setEmptyData(mCandidatesList);
    }

    /**
     * Google AdMob banner.
     *
     * @param isVisible TRUE - banner will be visible, FALSE otherwise.
     */
    private void showBanner(final boolean isVisible) {
        // Every call builds a new PublisherAdView and sends a new ad request. The container is
        // looked up again each time, so it must exist in the current root view.
        final LinearLayout llAdv = (LinearLayout) mRootView.findViewById(R.id.poll_results_ads);
        // Drop the banner of a previous refresh so banners don't pile up.
        if (mAdView != null) {
            llAdv.removeView(mAdView);
            mAdView.destroy();
        }
        mAdView = new PublisherAdView(getActivity());
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id_banner));
        mAdView.setAdSizes(AdSize.BANNER);
        llAdv.addView(mAdView);

        PublisherAdRequest.Builder publisherAdBuilder = new PublisherAdRequest.Builder();

        mAdView.loadAd(publisherAdBuilder.build());
        // The listener captures isVisible from this call and applies it again when the ad loads,
        // so a banner built for the vote mode stays hidden after loading.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isVisible) {
                    llAdv.setVisibility(View.VISIBLE);
                } else {
                    llAdv.setVisibility(View.GONE);
                }
            }
        });

        // Also set at once, so the container matches the mode before any ad arrives.
        if (isVisible) {
            llAdv.setVisibility(View.VISIBLE);
        } else {
            llAdv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // savedInstanceState is null on a first creation, so only a real restore reaches the
        // position check.
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt(SELECTED_CANDIDATE, -1);
            // -1 means no pick was saved, and the button is left as the layout defines it.
            if (pos != -1 && mCandidatesAdapter != null) {
                mCandidatesAdapter.setCheckedPosition(pos);
                mCandidatesAdapter.notifyDataSetChanged();
                // A restored pick brings the vote button, as the first pick did.
                mMakeVoteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whatever getCheckedPosition returns; a -1 is skipped on restore.
        if (mCandidatesAdapter != null) {
            outState.putInt(SELECTED_CANDIDATE, mCandidatesAdapter.getCheckedPosition());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * No progress indicator is shown; the disabled vote button is the only busy state.
     */
    @Override
    public void startProgress() {

    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void internetConnectionError(InternetErrorState state) {
        // runOnUiThread lets callers on other threads use this method, such as the loader it is
        // passed to; on the UI thread the toast is shown at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Create loader to sent vote to the server.
     *
     * @param id      Loader id.
     * @param args    Arguments.
     * @return        New {@link com.elbenia.nigerianelections.loaders.InternetPostLoader} instance, or NULL.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // Returns null when the id is unknown or no registration id exists; the button handler
        // checks the registration id before restarting.
        InternetPostLoader loader = null;
        if (id == INTERNET_LOADER_ID) {
            if (AppHelper.getInstance().getRegistrationId(getActivity()) != null) {
                HashMap<String, String> params = new HashMap<>();
                // The selected candidate's votes key goes to the server in decimal as the id
                // parameter.
                params.put("id", Long.toString(mCandidatesAdapter.getSelectedCandidate().
                        getVotesKey()));
                // The key parameter is rebuilt from the current registration id on every vote.
                params.put("key", salt());
                loader = new InternetPostLoader(getActivity(), this,
                        UriBuilder.getSendVoteUri(getActivity()), params);
            }
        }
        return loader;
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

    /**
     * Builds the key sent with the vote to the server from the salt and the registration id.
     * @return MD5 hash string
     */
    private String salt() {
        // MD5-hashes the registration id, XORs the salt string with that hash string, and returns
        // the MD5 of the XOR result.
        String salt = "SALT_PLACEHOLDER";
        String md5regId = Utils.md5(AppHelper.getInstance().getRegistrationId(getActivity()));
        rsh(salt.getBytes(), 10);

        // text is the salt and key is the hash, so the XOR result has the salt's length.
        String xored = getXor(salt, md5regId);

        return Utils.md5(xored);
    }

    /**
     * XORs each char of text with the key char at the same index modulo the key length, repeating
     * the key as needed. Example: text "ab" with key "A" gives 'a'^'A' = 0x20 and 'b'^'A' = 0x23.
     * An empty key throws ArithmeticException from i % 0; an empty text returns "".
     */
    public String getXor(String text, String key) {
        char[] enc=new char[text.length()];
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<text.length(); i++){
            enc[i]=(char)(text.charAt(i)^key.charAt(i%key.length()));
            sb.append(enc[i]);
        }

        return sb.toString();
    }

    /**
     * Shifts the whole array right by shift bits in place. bytes[0] is the most significant byte,
     * and vacated high bits fill with zeros. A zero shift or an empty array returns unchanged, and
     * a negative shift throws. shift must stay below 8 * bytes.length, or the first index goes out
     * of bounds.
     */
    public static final void rsh(byte[] bytes, int shift) {
        if (shift == 0 || bytes.length == 0)
            return;
        if (shift < 0) throw new IllegalArgumentException(
                "shift may not be less than zero: " + shift);
        // Split into whole bytes and leftover bits. For example, shift 10 gives byteShift 1 and
        // bitShift 2.
        int byteShift = shift / 8;
        int bitShift = shift % 8;
        int current = bytes[bytes.length - 1 - byteShift] & 0xFF;
        for (int i = bytes.length - 1; i > byteShift; i--) {
            int last = current;
            current = bytes[i - byteShift - 1] & 0xFF;
            // The byte's own high bits move down, and the low bits of the byte byteShift+1 places
            // to its left fill its top. Example: {0x01, 0x00} with shift 1 makes bytes[1] = 0 |
            // (0x01 << 7) = 0x80, then bytes[0] = 0x01 >> 1 = 0, giving {0x00, 0x80}.
            bytes[i] = (byte) ((last >> bitShift) | (current << 8 >>> bitShift));
        }
        // The most significant byte still in range gets only its own bits shifted, with no bits
        // carried in from the left.
        bytes[byteShift] = (byte) (current >> bitShift);
        // Bytes that now lie wholly beyond the shift are zeroed.
        for (int i = 0; i < byteShift; i++)
            bytes[i] = 0;
    }

    /**
     * Called when InternetPostLoader finished with data loading from the server.
     *
     * @param loader        LoaderPost instance.
     * @param data          Data that receive from the server.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Parse received JSON.
        JSONSerializer<ServerResponse> serializer = new JSONSerializer<>(ServerResponse.class, getActivity());

        // Any deserialization exception becomes an UNSUCCESSFUL response. Both SUCCESSFUL and
        // YOU_HAVE_VOTE store the vote locally and refresh, so a vote the server already had still
        // switches this device to results.
        ServerResponse response;
        try {
            response = serializer.deserialize(data);
        } catch (Exception e) {
            e.printStackTrace();
            response = new ServerResponse(ServerResponse.StatusCode.UNSUCCESSFUL);
        }

        // Check status code.
        if (response.getStatusCode() == ServerResponse.StatusCode.SUCCESSFUL) {
            // Store user's vote and vote for the selected party.
            voteProcessed();
            // Change UI.
            refreshUI();
        } else if (response.getStatusCode() == ServerResponse.StatusCode.YOU_HAVE_VOTE) {
            // Vote for the selected party.
            voteProcessed();
            // Change UI.
            refreshUI();
        } else {
            // Any other status, including that UNSUCCESSFUL fallback, shows the connection toast
            // and leaves the list mode in place.
            internetConnectionError(InternetErrorState.INTERNET_CONNECTION_ERROR);
        }

        // Runs on every outcome, so after a failed post the user can press the button again.
        mMakeVoteButton.setEnabled(true); // Enable button.
    }

    /**
     * Called when user vote for some parties.
     */
    private void voteProcessed() {
        // Store user's vote.
        VotesRepository.setMyVote(getActivity(), mCandidatesAdapter.getSelectedCandidate().getVotesKey());
    }

    /**
     * Called when {@link com.elbenia.nigerianelections.loaders.InternetPostLoader} instance was reset.
     *
     * @param loader LoaderPost instance.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onDestroyView() {
        // Lets the chart widget release its own resources before the view goes away.
        if (mResultsView != null) {
            mResultsView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        // Drops the adapter's reference to this fragment, set in initCandidatesList.
        mCandidatesAdapter.unregisterCallback();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pauses the banner before the fragment leaves the foreground; onResume resumes it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner left by the last showBanner call.
        mAdView.destroy();
        super.onDestroy();
    }
}
