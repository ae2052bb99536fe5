/*
 * Static helpers that store and read candidates and their VeepModelDb records through the
 * application's greenDAO session, reached via the ElectionApplication context. Each candidate
 * refers to a veep by id, so writing a candidate writes its veep first to obtain that id. Reads
 * return entity lists, one of them ranked by votes.
 */
package com.elbenia.nigerianelections.db;

import android.content.Context;

import com.elbenia.nigerianelections.ElectionApplication;

import election.CandidateModelDb;
import election.CandidateModelDbDao;
import election.VeepModelDb;
import election.VeepModelDbDao;

import java.util.List;

public class CandidateRepository {
    private static final String TAG = CandidateRepository.class.getSimpleName();

    public static void insertOrUpdate(Context context, CandidateModelDb model, VeepModelDb veepModelDb) {
        // The veep is written first so that its id, which greenDAO sets on the entity after
        // inserting, can be stored on the candidate before the candidate is written.
        getVeepDao(context).insertOrReplace(veepModelDb);
        model.setVeepId(veepModelDb.getId());
        getCandidateDao(context).insertOrReplace(model);
    }

    /**
     * Pairs the lists by index: the candidate at i gets the veep at i, so veepModelDbList must be
     * at least as long as modelDbList.
     */
    public static void insertOrUpdate(Context context, List<CandidateModelDb> modelDbList, List<VeepModelDb> veepModelDbList) {
        for (int i = 0; i < modelDbList.size(); i++) {
            insertOrUpdate(context, modelDbList.get(i), veepModelDbList.get(i));
        }
    }

    public static void clearCandidates(Context context) {
        getCandidateDao(context).deleteAll();
    }

    public static void deleteCandidateWithIdInDb(Context context, long id) {
        getCandidateDao(context).delete(getCandidateForIdInDb(context, id));
    }

    public static CandidateModelDb getCandidateForIdInDb(Context context, long id) {
        // An id of -1 means no candidate and returns null without querying.
        return id == -1 ? null : getCandidateDao(context).load(id);
    }

    public static List<CandidateModelDb> getAllCandidates(Context context) {
        return getCandidateDao(context).loadAll();
    }

    /**
     * Most votes first; ties are ordered by ascending VotesKey, so two candidates with 10 votes
     * each come out in VotesKey order.
     */
    public static List<CandidateModelDb> getAllCandidatesMaxVote(Context context) {
        return getCandidateDao(context).queryBuilder()
                .orderDesc(CandidateModelDbDao.Properties.ResultVotes)
                .orderAsc(CandidateModelDbDao.Properties.VotesKey)
                .list();
    }

    private static CandidateModelDbDao getCandidateDao(Context context) {
        // Requires the context's application to be ElectionApplication; the cast throws otherwise.
        return ((ElectionApplication) context.getApplicationContext()).getDaoSession().getCandidateModelDbDao();
    }

    private static VeepModelDbDao getVeepDao(Context context) {
        return ((ElectionApplication) context.getApplicationContext()).getDaoSession().getVeepModelDbDao();
    }
}
