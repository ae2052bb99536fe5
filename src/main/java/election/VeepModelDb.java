/*
 * Holds one row of the VEEP_MODEL_DB table, read and written by VeepModelDbDao.
 * CandidateModelDb.getVeepModelDb returns the instance whose id equals that candidate's veepId.
 */
package election;

// Written by hand in the form greenDAO 1.3 generates (there is no generator project).
/**
 * Entity mapped to table VEEP_MODEL_DB.
 */
public class VeepModelDb {

    /**
     * Primary key, matched against CandidateModelDb.veepId; null until the row is inserted.
     */
    private Long id;
    private String siteUrl;
    private String name;
    private String birthday;
    private String photoUrl;
    private Integer tagId;
    private String place;

    public VeepModelDb() {
    }

    /**
     * Argument order is the column order 0 to 6 that VeepModelDbDao.readEntity passes values in.
     */
    public VeepModelDb(Long id, String siteUrl, String name, String birthday, String photoUrl, Integer tagId, String place) {
        this.id = id;
        this.siteUrl = siteUrl;
        this.name = name;
        this.birthday = birthday;
        this.photoUrl = photoUrl;
        this.tagId = tagId;
        this.place = place;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

}
