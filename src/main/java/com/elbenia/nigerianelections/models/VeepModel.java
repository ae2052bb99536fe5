/*
 * JSON model for a candidate's running mate. It uses the same url, name, birthday, place, img and
 * tag_id keys as CandidateModel, all of them optional. A CandidateModel holds one through getVeep
 * and setVeep.
 */
package com.elbenia.nigerianelections.models;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.model.Model;

public class VeepModel extends Model {

    @JSON(key = "url", optional = true)
    private String url;

    @JSON(key = "name", optional = true)
    private String name;

    @JSON(key = "birthday", optional = true)
    private String birthday;

    @JSON(key = "place", optional = true)
    private String place;

    @JSON(key = "img", optional = true)
    private String img;

    @JSON(key = "tag_id", optional = true)
    private int tagId;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPlace() {
        return place;
    }

    public String getImg() {
        return img;
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * Only url and name have setters. The other fields get their values from the JSON keys.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
