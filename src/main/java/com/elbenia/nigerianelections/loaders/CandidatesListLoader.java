/*
 * Reads every candidate from the local database through
 * CandidateRepository.getAllCandidatesMaxVote, with no network request. It is the same query
 * CandidatesOnlineListLoader returns after it refreshes the data from the server.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.ui.ILoadingState;

import election.CandidateModelDb;

import java.util.List;

public class CandidatesListLoader extends AsyncLoader<List<CandidateModelDb>> {

    private Context mContext;

    public CandidatesListLoader(Context context, ILoadingState iLoadingState, Bundle args) {
        super(context, iLoadingState);
        mContext = context;
    }

    @Override
    public boolean isShowLoading() {
        return true;
    }

    @Override
    public List<CandidateModelDb> loadInBackground() {
        return CandidateRepository.getAllCandidatesMaxVote(mContext);
    }
}
