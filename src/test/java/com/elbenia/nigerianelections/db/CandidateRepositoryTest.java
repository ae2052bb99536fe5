/*
 * Checks that getAllCandidatesMaxVote orders candidates by votes, highest first, and breaks ties
 * by votes key, lowest first. Five candidates, each with an empty running mate, are stored through
 * insertOrUpdate and read back as their votes keys.
 */
package com.elbenia.nigerianelections.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import election.CandidateModelDb;
import election.VeepModelDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CandidateRepositoryTest {

    @Test
    public void maxVoteOrderIsVotesDescendingThenVotesKeyAscending() {
        Context context = RuntimeEnvironment.getApplication();
        // Pairs are {votes key, votes}. 12 votes puts key 4 first; the tie at 9 gives 2 then 7;
        // the tie at 5 gives 1 then 3. The insertion order matches neither votes nor keys, so only
        // the two-level order yields 4, 2, 7, 1, 3.
        long[][] keyAndVotes = {{3, 5}, {7, 9}, {1, 5}, {2, 9}, {4, 12}};
        List<CandidateModelDb> candidates = new ArrayList<>();
        List<VeepModelDb> veeps = new ArrayList<>();
        for (long[] kv : keyAndVotes) {
            CandidateModelDb candidate = new CandidateModelDb();
            candidate.setVotesKey(kv[0]);
            candidate.setResultVotes(kv[1]);
            candidates.add(candidate);
            // One empty VeepModelDb per candidate keeps the two lists the same length.
            veeps.add(new VeepModelDb());
        }
        CandidateRepository.insertOrUpdate(context, candidates, veeps);

        List<Long> keys = new ArrayList<>();
        for (CandidateModelDb candidate : CandidateRepository.getAllCandidatesMaxVote(context)) {
            keys.add(candidate.getVotesKey());
        }
        assertEquals(Arrays.asList(4L, 2L, 7L, 1L, 3L), keys);
    }
}
