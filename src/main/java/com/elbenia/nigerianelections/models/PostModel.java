package com.elbenia.nigerianelections.models;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.model.Model;

/**
 * A post of the news backend. Only id and title are required; absent keys leave null or 0.
 */
public class PostModel extends Model {

    @JSON(key = "id")
    private long id;

    @JSON(key = "title")
    private String title;

    @JSON(key = "content", optional = true)
    private String content;

    /**
     * yyyy-MM-dd'T'HH:mm:ss. Empty when absent, so parsing it fails with a ParseException.
     */
    @JSON(key = "date", optional = true)
    private String date = "";

    @JSON(key = "img", optional = true)
    private String img;

    @JSON(key = "url", optional = true)
    private String url;

    @JSON(key = "views", optional = true)
    private int views;

    @JSON(key = "num", optional = true)
    private int num;

    @JSON(key = "tag_id", optional = true)
    private int tagId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getViews() {
        return views;
    }

    public int getNum() {
        return num;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
