/*
 * Holds one row of the NEWS_MODEL_DB table. NewsModelDbDao builds instances through the full
 * constructor and reads or fills them through the getters and setters. It has no relations and
 * keeps no session.
 */
package election;

// Written by hand in the form greenDAO 1.3 generates (there is no generator project).
/**
 * Entity mapped to table NEWS_MODEL_DB.
 */
public class NewsModelDb {

    /**
     * Primary key; null before insert, then set to the new row id by the DAO.
     */
    private Long ID;
    private String title;
    private String content;
    /**
     * Stored as milliseconds since the epoch in an INTEGER column; a null date becomes SQL NULL.
     */
    private java.util.Date date;
    private String img;
    private String url;
    /**
     * views, num and tagId are primitives mapped to NOT NULL columns, so an object built with the
     * empty constructor stores 0 in each.
     */
    private int views;
    private int num;
    private int tagId;

    public NewsModelDb() {
    }

    /**
     * Argument order is the column order 0 to 8 that NewsModelDbDao.readEntity passes values in.
     */
    public NewsModelDb(Long ID, String title, String content, java.util.Date date, String img, String url, int views, int num, int tagId) {
        this.ID = ID;
        this.title = title;
        this.content = content;
        this.date = date;
        this.img = img;
        this.url = url;
        this.views = views;
        this.num = num;
        this.tagId = tagId;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

}
