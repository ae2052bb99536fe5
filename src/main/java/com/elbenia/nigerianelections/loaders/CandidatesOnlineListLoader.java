/*
 * Downloads the candidate list and the real-vote results from two server URLs and pairs them by
 * matching JSON keys. Each candidate is joined with its running mate ("veep") and any result
 * entry, and all of them are stored through CandidateRepository. The list returned is read back
 * from the database. A failure in fetching or parsing only reports PARCE_ERROR to the loading
 * state, so the caller still gets whatever the database already held.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;

import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.models.CandidateModel;
import com.elbenia.nigerianelections.models.RealResultsModel;
import com.elbenia.nigerianelections.models.VeepModel;
import com.elbenia.nigerianelections.ui.ILoadingState;
import com.elbenia.nigerianelections.utils.ModelsConverter;
import com.elbenia.nigerianelections.utils.UriBuilder;

import election.CandidateModelDb;
import election.VeepModelDb;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.droidparts.net.http.RESTClient2;
import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONObject;

public class CandidatesOnlineListLoader extends AsyncLoader<List<CandidateModelDb>> {

    private Context mContext;

    public CandidatesOnlineListLoader(Context context, ILoadingState iLoadingState) {
        super(context, iLoadingState);
        mContext = context;
    }

    @Override
    public boolean isShowLoading() {
        return true;
    }

    @Override
    public List<CandidateModelDb> loadInBackground() {
        // Candidates and running mates are collected in parallel lists, one entry of each per key,
        // so insertOrUpdate receives them in matching order.
        List<CandidateModelDb> receivedList = new LinkedList<>();
        List<VeepModelDb> veepList = new LinkedList<>();

        RESTClient2 client = new RESTClient2(getContext());
        try {
            String url = UriBuilder.getCandidatesList(getContext());
            String realVotesUrl = UriBuilder.getRealVotesList(getContext());
            // Both requests finish before any parsing. If either request throws, nothing is
            // stored.
            JSONObject resCandidateList = client.getJSONObject(url);
            JSONObject resRealVotes = client.getJSONObject(realVotesUrl);
            Iterator<?> keys = resCandidateList.keys();
            JSONSerializer<CandidateModel> serializerCandidate = new JSONSerializer<>(
                    CandidateModel.class, getContext());
            JSONSerializer<VeepModel> serializerVeep = new JSONSerializer<>(
                    VeepModel.class, getContext());
            JSONSerializer<RealResultsModel> serializerRealResults = new JSONSerializer<>(
                    RealResultsModel.class, getContext());
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject candidateObject = resCandidateList.getJSONObject(key);
                CandidateModel model = serializerCandidate.deserialize(candidateObject);
                VeepModel modelVeep = serializerVeep.deserialize(candidateObject.getJSONObject
                        ("veep"));
                // optJSONObject returns null for a missing key. For example, candidate key "3"
                // with no "3" in the votes object is converted with null results instead of
                // failing.
                JSONObject realResObject = resRealVotes.optJSONObject(key);
                RealResultsModel modelRealResults = null;
                if (realResObject != null) {
                    modelRealResults = serializerRealResults.deserialize(realResObject);
                }
                // The running mate is attached before convertCandidateToDb, which receives the
                // model with its veep already set.
                model.setVeep(modelVeep);
                receivedList.add(ModelsConverter.convertCandidateToDb(model, modelRealResults));

                veepList.add(ModelsConverter.convertVeepToDb(modelVeep));
            }
            // Storing happens only after every key has parsed. An exception partway through
            // discards both partial lists.
            CandidateRepository.insertOrUpdate(getContext(), receivedList, veepList);
        } catch (Exception e) {
            e.printStackTrace();
            // mLoadingState comes from AsyncLoader, and this call is made from the background
            // thread that runs loadInBackground.
            mLoadingState.internetConnectionError(ILoadingState.InternetErrorState.PARCE_ERROR);
        }

        // Reading back from the database instead of returning receivedList means the same data
        // comes back whether or not the refresh above succeeded.
        return CandidateRepository.getAllCandidatesMaxVote(mContext);
    }
}
