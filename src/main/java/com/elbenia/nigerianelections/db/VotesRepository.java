/*
 * Records the user's own vote and totals the votes held on the stored candidates, using
 * CandidateRepository for storage.
 */
package com.elbenia.nigerianelections.db;

import android.content.Context;

import com.elbenia.nigerianelections.AppHelper;

import election.CandidateModelDb;

import java.util.List;

public class VotesRepository {
    private static final String TAG = VotesRepository.class.getSimpleName();

    public static void setMyVote(Context context, long id) {
        // The chosen id is saved through AppHelper, then the candidate's ResultVotes is raised by
        // one and written back together with its veep.
        AppHelper.getInstance().setMyVote(context, id);
        CandidateModelDb candidate = CandidateRepository.getCandidateForIdInDb(context, id);
        candidate.setResultVotes(candidate.getResultVotes() + 1);
        CandidateRepository.insertOrUpdate(context, candidate, candidate.getVeepModelDb());
    }

    public static long getVoteCount(Context context) {
        // Sums ResultVotes over all stored candidates; with no candidates the total is 0.
        long res = 0;
        List<CandidateModelDb> candidates = CandidateRepository.getAllCandidates(context);
        for (CandidateModelDb candidate : candidates) {
            res += candidate.getResultVotes();
        }
        return res;
    }
}
