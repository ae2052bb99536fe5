/*
 * Copies JSON-side models into the greenDAO entities of the election package before they are
 * stored. Candidates can take optional real vote results, vice presidents are copied field by
 * field, and posts have their date string turned into a Date through the shared format in
 * Constants, falling back to the current time when the string cannot be parsed.
 */
package com.elbenia.nigerianelections.utils;

import com.elbenia.nigerianelections.models.CandidateModel;
import com.elbenia.nigerianelections.models.PostModel;
import com.elbenia.nigerianelections.models.RealResultsModel;
import com.elbenia.nigerianelections.models.VeepModel;

import election.CandidateModelDb;
import election.NewsModelDb;
import election.VeepModelDb;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class ModelsConverter {


    /**
     * The candidate's photo URL must be non-null because it is trimmed; when modelRealResults is
     * null the real vote count and percent are left unset on the entity.
     */
    public static CandidateModelDb convertCandidateToDb(CandidateModel model,
            RealResultsModel modelRealResults) {

        CandidateModelDb modelDb = new CandidateModelDb();

        modelDb.setSiteUrl(model.getmSiteUrl());
        modelDb.setName(model.getCandidateName());
        modelDb.setBirthday(model.getBirthDate());
        modelDb.setPlace(model.getPlace());
        modelDb.setPhotoUrl(model.getCandidatePhotoUrl().trim());
        modelDb.setTagId(model.getTagId());

        modelDb.setNameVote(model.getNameVote());
        modelDb.setResultVotes(model.getResultVotes());
        // The entity stores the votes key as a long, so the model's value is cast.
        modelDb.setVotesKey((long) model.getVotesKey());

        modelDb.setDescription(model.getShortDescription());
        modelDb.setInformation(model.getDescription());
        modelDb.setParty(model.getParty());

        if (modelRealResults != null) {
            modelDb.setRealVotesCount(modelRealResults.getCount());
            modelDb.setRealVotesPercent(modelRealResults.getPercent());
        }

        VeepModel veepModel = model.getVeep();
        VeepModelDb veepModelDb = new VeepModelDb();

        veepModelDb.setSiteUrl(veepModel.getUrl());
        veepModelDb.setName(veepModel.getName());
        veepModelDb.setBirthday(veepModel.getBirthday());
        veepModelDb.setPlace(veepModel.getPlace());
        veepModelDb.setPhotoUrl(veepModel.getImg());
        veepModelDb.setTagId(veepModel.getTagId());

        return modelDb;

    }


    public static VeepModelDb convertVeepToDb(VeepModel veepModel) {

        VeepModelDb veepModelDb = new VeepModelDb();

        veepModelDb.setSiteUrl(veepModel.getUrl());
        veepModelDb.setName(veepModel.getName());
        veepModelDb.setBirthday(veepModel.getBirthday());
        veepModelDb.setPlace(veepModel.getPlace());
        veepModelDb.setPhotoUrl(veepModel.getImg());
        veepModelDb.setTagId(veepModel.getTagId());

        return veepModelDb;

    }


    /**
     * Id, title, content, image, URL, views, num and tag id are copied unchanged; only the date is
     * converted.
     */
    public static NewsModelDb convertNewsToDb(PostModel jsonModel) {
        NewsModelDb dbModel = new NewsModelDb();

        dbModel.setID(jsonModel.getId());
        dbModel.setTitle(jsonModel.getTitle());
        dbModel.setContent(jsonModel.getContent());
        try {
            // The zone is set on the shared static format before each parse, so a string in the
            // yyyy-MM-dd'T'HH:mm:ss form, which carries no offset, is read as WAT wall-clock time
            // rather than in the device's default zone.
            Constants.postsSDF.setTimeZone(TimeZone.getTimeZone("WAT"));
            dbModel.setDate(Constants.postsSDF.parse(jsonModel.getDate()));
        } catch (ParseException e) {
            // A date that does not match the pattern is replaced by the moment of conversion, so
            // the post is still stored with a date instead of failing.
            dbModel.setDate(new Date());
        }
        dbModel.setImg(jsonModel.getImg());
        dbModel.setUrl(jsonModel.getUrl());
        dbModel.setViews(jsonModel.getViews());
        dbModel.setNum(jsonModel.getNum());
        dbModel.setTagId(jsonModel.getTagId());

        return dbModel;
    }

}
