/*
 * Read-only per-user settings parsed from JSON: a tag id, whether the user has voted, and whether
 * real vote counts are displayed. There are no setters, and none of the three keys is optional.
 */
package com.elbenia.nigerianelections.models;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.model.Model;

public class UserConfig extends Model {

    @JSON(key = "tag_id")
    private int tagId;

    @JSON(key = "is_voted")
    private boolean isVoted;

    @JSON(key = "is_display_real_vote")
    private boolean isDisplayRealVote;

    public int getTagId() {
        return tagId;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public boolean isDisplayRealVote() {
        return isDisplayRealVote;
    }
}
