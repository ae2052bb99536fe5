/*
 * Looks up one candidate in the local database by the CANDIDATE_ID_EXTRA long from the bundle,
 * with no network request, and returns CandidateRepository's result.
 */
package com.elbenia.nigerianelections.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elbenia.nigerianelections.db.CandidateRepository;
import com.elbenia.nigerianelections.ui.ILoadingState;

import election.CandidateModelDb;

public class SpecificCandidateLoader extends AsyncLoader<CandidateModelDb> {

    private static final String TAG = SpecificCandidateLoader.class.getSimpleName();

    private long mCandidateId;

    public SpecificCandidateLoader(Context context, ILoadingState iLoadingState, Bundle args) {
        super(context, iLoadingState);
        // A missing extra gives -1, which is passed to the repository lookup unchanged.
        mCandidateId = args.getLong("CANDIDATE_ID_EXTRA", -1);
    }

    @Override
    public CandidateModelDb loadInBackground() {
        return CandidateRepository.getCandidateForIdInDb(getContext(), mCandidateId);
    }

    @Override
    public boolean isShowLoading() {
        return true;
    }
}
