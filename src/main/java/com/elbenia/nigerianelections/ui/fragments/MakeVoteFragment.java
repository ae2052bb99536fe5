/*
 * Lets the user pick one candidate from the locally stored list and send that vote to the server.
 * The list comes from the candidate store and is reloaded whenever an EventBusModel event is
 * posted. A pick slides up the vote button, and the checked row survives state saving. Pressing
 * the button restarts a POST loader whose parameters are the chosen candidate's votes key and a
 * key derived from the device registration id. The reply either records the vote locally, is
 * ignored as an already-cast vote, or is reported as a connection error, and the button stays
 * disabled from the press until that reply arrives.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elbenia.nigerianelections.utils.UriBuilder;
import com.elbenia.nigerianelections.utils.Utils;

import de.greenrobot.event.EventBus;

import election.CandidateModelDb;

import java.util.HashMap;
import java.util.List;

import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONObject;

public class MakeVoteFragment extends Fragment implements LoaderManager.LoaderCallbacks<JSONObject>, ILoadingState, OnCandidateClickListener {

    private static final String TAG = MakeVoteFragment.class.getSimpleName();
    /**
     * Bundle key for the adapter's checked position; reading back -1 means nothing was saved.
     */
    private static final String SELECTED_CANDIDATE = "SELECTED_CANDIDATE";

    private ListView mListToVote;
    private TextView mMakeVoteButton;
    private int INTERNET_LOADER_ID = 1;
    private MakeVoteCandidatesAdapter mCandidatesAdapter;

    /**
     * Called on a candidate pick: the vote button is revealed with the pull-up animation and stays
     * visible for later picks.
     */
    @Override
    public void onClick(View v) {
        Animation slide = AnimationUtils.loadAnimation(getActivity(),
                R.anim.pull_up);
        mMakeVoteButton.startAnimation(slide);
        mMakeVoteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.make_vote_layout, container, false);

        mListToVote = (ListView) rootView.findViewById(android.R.id.list);
        mMakeVoteButton = (TextView) rootView.findViewById(R.id.make_vote);

        // Filled here as well as in refreshUI, so the adapter has rows before the list is
        // attached.
        List<CandidateModelDb> candidateList = CandidateRepository.getAllCandidates(getActivity().getApplicationContext());
        mCandidatesAdapter = new MakeVoteCandidatesAdapter(getActivity());
        mCandidatesAdapter.setCandidatesList(candidateList);

        // add HeaderView
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView listViewHeader = (TextView) layoutInflater.inflate(R.layout.scroll_view_header, null);
        listViewHeader.setText(R.string.make_vote_title);
        // The header comes before the adapter rows in the ListView, so list positions count the
        // header first.
        mListToVote.addHeaderView(listViewHeader);

        // set adapter
        mListToVote.setAdapter(mCandidatesAdapter);

        // events
        EventBus.getDefault().register(this);

        refreshUI();

        return rootView;
    }

    /**
     * Delivered on the main thread for each EventBusModel posted while this fragment is
     * registered, which is from onCreateView to onDestroyView; any such event reloads the
     * candidates.
     */
    public void onEventMainThread(EventBusModel event) {
        refreshUI();
    }

    /**
     * Reloads the candidates and attaches a click handler to the vote button; calling it again
     * only replaces that handler.
     */
    private void refreshUI() {
        // Load Candidates from DB
        List<CandidateModelDb> candidateList = CandidateRepository.getAllCandidates(getActivity().getApplicationContext());
        mCandidatesAdapter.setCandidatesList(candidateList);
        mCandidatesAdapter.notifyDataSetChanged();

        mMakeVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No vote can be sent before the device has a registration id.
                if (AppHelper.getInstance().getRegistrationId(getActivity()) == null) {
                    // Reported through the same toast as a failed request, and the button stays
                    // enabled.
                    internetConnectionError(InternetErrorState.INTERNET_CONNECTION_ERROR);
                    return;
                }
                // restartLoader replaces any earlier loader under this id and goes through
                // onCreateLoader again, so each press builds a fresh request.
                getLoaderManager().restartLoader(INTERNET_LOADER_ID, null, MakeVoteFragment.this);
                // disable Button after the click
                mMakeVoteButton.setEnabled(false);
            }

        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // -1 is the default when no position was saved under the key.
            int pos = savedInstanceState.getInt(SELECTED_CANDIDATE, -1);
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
        if (mCandidatesAdapter != null) {
            // Saved as the adapter reports it; a saved -1 is skipped on restore.
            outState.putInt(SELECTED_CANDIDATE, mCandidatesAdapter.getCheckedPosition());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void startProgress() {

    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void internetConnectionError(InternetErrorState state) {
        // Runs the toast on the UI thread, so this may be called from a loader's background thread
        // as well as from the button handler.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.internet_error,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        Loader<JSONObject> loader = null;

        // Without a registration id no loader is built and null is returned; the button handler
        // checks the same condition before restarting.
        if (id == INTERNET_LOADER_ID &&
                AppHelper.getInstance().getRegistrationId(getActivity()) != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // A selected candidate is required here, since getSelectedCandidate() is dereferenced
            // directly; its votes key is sent as a decimal string.
            params.put("id",
                    Long.toString(mCandidatesAdapter.getSelectedCandidate()
                            .getVotesKey()));
            params.put("key", salt());

            loader = new InternetPostLoader(getActivity(), this,
                    UriBuilder.getSendVoteUri(getActivity()), params);
        }

        return loader;
    }

    /**
     * Derives the request key: the salt string is XORed character by character with the MD5 of the
     * registration id, as Utils.md5 returns it, and the MD5 of that mix is returned. The same
     * registration id therefore always yields the same key.
     */
    private String salt() {
        String salt = "VOTE_SALT_PLACEHOLDER";
        String md5regId = Utils.md5(AppHelper.getInstance().getRegistrationId(getActivity()));
        rsh(salt.getBytes(), 10);

        salt = getXor(salt, md5regId);
        salt = Utils.md5(salt);
        return salt;
    }

    /**
     * The result has a's length, and b is reused cyclically through i % b.length(), so an empty b
     * throws ArithmeticException whenever a is not empty. For a = "ab" and b = "c": 'a' (0x61) ^
     * 'c' (0x63) gives 0x02, and 'b' (0x62) ^ 'c' gives 0x01.
     */
    public String getXor(String a, String b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            sb.append((char) (a.charAt(i) ^ b.charAt(i % b.length())));
        }
        return sb.toString();
    }

    /**
     * Shifts the whole array right by shift bits in place, with ba[0] as the most significant
     * byte; bits moved past the end are lost and zeros enter from the left. A negative shift
     * throws, except on an empty array, which returns first. A shift whose whole-byte part reaches
     * ba.length throws ArrayIndexOutOfBoundsException.
     */
    public static final void rsh(byte[] ba, int shift) {
        if (shift == 0 || ba.length == 0) {
            return;
        }
        if (shift < 0) {
            throw new IllegalArgumentException("shift may not be less than zero: " + shift);
        }

        int byteShift = shift / 8;
        int bitShift = shift % 8;

        int lastByte = byteShift;
        // b2 starts as the source byte for the last slot; the & 0xff keeps bytes unsigned, so >>
        // brings in no sign bits.
        int b2 = ba[ba.length - 1 - byteShift] & 0xff;
        int b1;
        // Walking from the end leftwards reads each source byte before it is overwritten, because
        // every source lies to the left of its target.
        for (int i = ba.length - 1; i > lastByte; i--) {
            b1 = b2;
            b2 = ba[i - byteShift - 1] & 0xff;
            // New byte i is the low 8 bits of source byte i-byteShift-1 followed by source byte
            // i-byteShift, shifted right by bitShift. Example, shift 10 on {0xFF, 0x00, 0x00}:
            // byteShift is 1 and bitShift is 2, so ba[2] = (0x00 >> 2) | (0xFF00 >>> 2) = 0x3FC0,
            // kept as 0xC0.
            ba[i] = (byte) ((b1 >> bitShift) | ((b2 << 8) >>> bitShift));
        }

        // After the loop b2 holds the original ba[0], whose high bits land in the first filled
        // slot: 0xFF >> 2 = 0x3F in the example, giving {0x00, 0x3F, 0xC0}.
        ba[lastByte] = (byte) (b2 >> bitShift);

        // Slots before lastByte receive no source bits, so they are cleared.
        for (int i = 0; i < lastByte; i++) {
            ba[i] = 0;
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        // deserialize JSON to response object
        JSONSerializer<ServerResponse> des = new JSONSerializer<ServerResponse>(
                ServerResponse.class, getActivity());
        // Any deserialization failure is treated as an unsuccessful reply, so the user sees the
        // error toast.
        ServerResponse response = null;
        try {
            response = des.deserialize(data);
        } catch (Exception e) {
            e.printStackTrace();
            response = new ServerResponse(ServerResponse.StatusCode.UNSUCCESSFUL);
        }

        // process response

        if (response.getStatusCode() == ServerResponse.StatusCode.SUCCESSFUL) {
            // vote has been made: voteProcessed() stores the choice and counts it once
            voteProcessed();
        } else if (response.getStatusCode() != ServerResponse.StatusCode.YOU_HAVE_VOTE) {
            // there error has occurred
            internetConnectionError(InternetErrorState.INTERNET_CONNECTION_ERROR);
        }

        // Re-enabled for every outcome, including errors and an already-cast vote, which undoes
        // the disable done at the press.
        mMakeVoteButton.setEnabled(true);
    }

    private void voteProcessed() {
        // Reads the adapter's selection at the time of the reply, not at the time of the press,
        // and stores that candidate's votes key as the user's vote.
        VotesRepository.setMyVote(getActivity(),
                mCandidatesAdapter.getSelectedCandidate().getVotesKey());
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; the next onCreateView registers again.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
