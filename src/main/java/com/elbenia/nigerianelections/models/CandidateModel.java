/*
 * JSON model for one candidate, filled by the DroidParts serializer from the keys named in each
 * @JSON annotation. The getters and setters only read and write the fields. The running mate is
 * held as a nested VeepModel that is set by code, not by a JSON key.
 */
package com.elbenia.nigerianelections.models;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.model.Model;

public class CandidateModel extends Model {

	/**
	 * "url" and "name" are the only keys here not marked optional; every other key may be absent
	 * from the JSON.
	 */
	@JSON(key = "url")
	private String mSiteUrl;

	@JSON(key = "name")
	private String candidateName;

	@JSON(key = "birthday",optional = true)
	private String birthDate;

	@JSON(key = "place",optional = true)
	private String place;

	@JSON(key = "img",optional = true)
	private String candidatePhotoUrl;

	/**
	 * This is an int, so it reads 0 when an optional "tag_id" key is absent and nothing is parsed
	 * into it.
	 */
	@JSON(key = "tag_id",optional = true)
	private int tagId;

	@JSON(key = "name_vote",optional = true)
	private String nameVote;

	/**
	 * This is a long, so the vote total is not limited to the int range that the other numeric
	 * fields use.
	 */
	@JSON(key = "result_votes",optional = true)
	private long resultVotes;

	/**
	 * CandidatesFragment sends the votes key of the database model to the detail screen as its
	 * candidate id.
	 */
	@JSON(key = "votes_key",optional = true)
	private int votesKey;

	@JSON(key = "description",optional = true)
	private String description;

	@JSON(key = "short_description",optional = true)
	private String shortDescription;

	@JSON(key = "party",optional = true)
	private String party;

	private VeepModel veep;

	public String getmSiteUrl() {
		return mSiteUrl;
	}

	public void setmSiteUrl(String mSiteUrl) {
		this.mSiteUrl = mSiteUrl;
	}

	public String getCandidateName() {
		return candidateName;
	}

	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getCandidatePhotoUrl() {
		return candidatePhotoUrl;
	}

	public void setCandidatePhotoUrl(String candidatePhotoUrl) {
		this.candidatePhotoUrl = candidatePhotoUrl;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getNameVote() {
		return nameVote;
	}

	public void setNameVote(String nameVote) {
		this.nameVote = nameVote;
	}

	public long getResultVotes() {
		return resultVotes;
	}

	public void setResultVotes(long resultVotes) {
		this.resultVotes = resultVotes;
	}

	public int getVotesKey() {
		return votesKey;
	}

	public void setVotesKey(int votesKey) {
		this.votesKey = votesKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public VeepModel getVeep() {
		return veep;
	}

	public void setVeep(VeepModel veep) {
		this.veep = veep;
	}

	public String getParty() {
		return party;
	}

	public void setParty(String party) {
		this.party = party;
	}
}
