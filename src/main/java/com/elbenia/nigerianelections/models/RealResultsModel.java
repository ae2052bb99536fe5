/*
 * Read-only JSON model for one result line: a count, a whole-number percent and a title, all
 * optional keys.
 */
package com.elbenia.nigerianelections.models;

import org.droidparts.annotation.serialize.JSON;
import org.droidparts.model.Model;

public class RealResultsModel extends Model {

    @JSON(key = "count",optional = true)
    private int count;

    @JSON(key = "percent",optional = true)
    private int percent;

    @JSON(key = "title",optional = true)
    private String title;

    /**
     * The count is stored as an int and widened to long on return.
     */
    public long getCount() {
        return count;
    }

    public int getPercent() {
        return percent;
    }

    public String getTitle() {
        return title;
    }
}
