/*
 * Holds one row of the CANDIDATE_MODEL_DB table as plain fields. CandidateModelDbDao fills these
 * fields either through the full constructor or through the setters when it reads a cursor row.
 * The DAO also hands each attached instance its DaoSession through __setDaoSession. getVeepModelDb
 * uses that session to load the VeepModelDb whose key is stored in veepId. The loaded object is
 * cached together with the key it was loaded for, so a later change to veepId makes the next call
 * load again.
 */
package election;

import de.greenrobot.dao.DaoException;

// Written by hand in the form greenDAO 1.3 generates (there is no generator project).
/**
 * Entity mapped to table CANDIDATE_MODEL_DB.
 */
public class CandidateModelDb {

    /**
     * Primary key; null until the row is inserted, when the DAO writes the new row id back here.
     */
    private Long votesKey;
    private String siteUrl;
    private String name;
    private String birthday;
    private String place;
    private String photoUrl;
    private Integer tagId;
    private String nameVote;
    /**
     * Primitive, so it is never null; it maps to RESULT_VOTES, the only column in the table
     * declared NOT NULL.
     */
    private long resultVotes;
    private String description;
    private String information;
    private String party;
    private Long realVotesCount;
    private Integer realVotesPercent;
    /**
     * Key read by getVeepModelDb; changing it through setVeepId leaves the cached veepModelDb in
     * place until the next getVeepModelDb call notices the mismatch.
     */
    private Long veepId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Result of the last lookup; it counts as current only while veepModelDb__resolvedKey equals
     * veepId.
     */
    private VeepModelDb veepModelDb;
    /**
     * Key that veepModelDb was loaded for; null means no lookup has stored a key yet.
     */
    private Long veepModelDb__resolvedKey;


    public CandidateModelDb() {
    }

    /**
     * Argument order is the column order 0 to 14 that CandidateModelDbDao.readEntity passes values
     * in.
     */
    public CandidateModelDb(Long votesKey, String siteUrl, String name, String birthday, String place, String photoUrl, Integer tagId, String nameVote, long resultVotes, String description, String information, String party, Long realVotesCount, Integer realVotesPercent, Long veepId) {
        this.votesKey = votesKey;
        this.siteUrl = siteUrl;
        this.name = name;
        this.birthday = birthday;
        this.place = place;
        this.photoUrl = photoUrl;
        this.tagId = tagId;
        this.nameVote = nameVote;
        this.resultVotes = resultVotes;
        this.description = description;
        this.information = information;
        this.party = party;
        this.realVotesCount = realVotesCount;
        this.realVotesPercent = realVotesPercent;
        this.veepId = veepId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Until this runs, getVeepModelDb throws DaoException as soon as it needs to load.
        this.daoSession = daoSession;
    }

    public Long getVotesKey() {
        return votesKey;
    }

    public void setVotesKey(Long votesKey) {
        this.votesKey = votesKey;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public Long getRealVotesCount() {
        return realVotesCount;
    }

    public void setRealVotesCount(Long realVotesCount) {
        this.realVotesCount = realVotesCount;
    }

    public Integer getRealVotesPercent() {
        return realVotesPercent;
    }

    public void setRealVotesPercent(Integer realVotesPercent) {
        this.realVotesPercent = realVotesPercent;
    }

    public Long getVeepId() {
        return veepId;
    }

    public void setVeepId(Long veepId) {
        this.veepId = veepId;
    }

    /** To-one relationship, resolved on first access. */
    public VeepModelDb getVeepModelDb() {
        // The key is read once, so the comparison, the load and the cache all use the same value.
        Long __key = this.veepId;
        // Reloads when nothing is cached or veepId changed since the last load. For example, if
        // the cache holds key 3 and veepId is then set to 5, key 5 is loaded. A null veepId leaves
        // the resolved key null, so this branch runs on every call.
        if (veepModelDb__resolvedKey == null || !veepModelDb__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VeepModelDbDao targetDao = daoSession.getVeepModelDbDao();
            // The result is null when no VEEP_MODEL_DB row has this key.
            VeepModelDb veepModelDbNew = targetDao.load(__key);
            // The object and the key it belongs to are assigned together under this object's lock.
            synchronized (this) {
                veepModelDb = veepModelDbNew;
                veepModelDb__resolvedKey = __key;
            }
        }
        return veepModelDb;
    }

}
