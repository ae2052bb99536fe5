/*
 * Maps NewsModelDb objects to the NEWS_MODEL_DB table on top of greenDAO's AbstractDao. Properties
 * fixes each column's ordinal, and bindValues (ordinal plus one) and readEntity (offset plus
 * ordinal) index columns by it. Dates are converted to and from millisecond counts on the way in
 * and out. The three int fields map to NOT NULL columns and skip null handling. After an insert,
 * updateKeyAfterInsert writes the row id into the entity's ID.
 */
package election;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// Written by hand in the form greenDAO 1.3 generates (there is no generator project).
/** 
 * DAO for table NEWS_MODEL_DB.
*/
public class NewsModelDbDao extends AbstractDao<NewsModelDb, Long> {

    public static final String TABLENAME = "NEWS_MODEL_DB";

    /**
     * Properties of entity NewsModelDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Here the property name, field name and column name are all "ID", unlike the other two
         * tables.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * Typed as Date, but the column holds the INTEGER value of Date.getTime().
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Views = new Property(6, int.class, "views", false, "VIEWS");
        public final static Property Num = new Property(7, int.class, "num", false, "NUM");
        public final static Property TagId = new Property(8, int.class, "tagId", false, "TAG_ID");
    };


    public NewsModelDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's rowid, and a deleted
        // top key can be reused.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_MODEL_DB' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: ID
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'DATE' INTEGER," + // 3: date
                "'IMG' TEXT," + // 4: img
                "'URL' TEXT," + // 5: url
                "'VIEWS' INTEGER NOT NULL ," + // 6: views
                "'NUM' INTEGER NOT NULL ," + // 7: num
                "'TAG_ID' INTEGER NOT NULL );"); // 8: tagId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_MODEL_DB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsModelDb entity) {
        // The statement is reused; clearing makes every skipped nullable field go in as NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores the millisecond count. For example, new Date(0) binds 0 and readEntity turns
            // 0 back into new Date(0).
            stmt.bindLong(4, date.getTime());
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
        // The three int fields are always bound, matching the NOT NULL columns at indexes 7, 8 and
        // 9.
        stmt.bindLong(7, entity.getViews());
        stmt.bindLong(8, entity.getNum());
        stmt.bindLong(9, entity.getTagId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL key reads as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsModelDb readEntity(Cursor cursor, int offset) {
        NewsModelDb entity = new NewsModelDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.getInt(offset + 6), // views
            cursor.getInt(offset + 7), // num
            cursor.getInt(offset + 8) // tagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsModelDb entity, int offset) {
        // Same mapping as the constructor form, but it overwrites all nine fields of an existing
        // object.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setViews(cursor.getInt(offset + 6));
        entity.setNum(cursor.getInt(offset + 7));
        entity.setTagId(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsModelDb entity, long rowId) {
        // Makes the entity's ID equal the row id of the row just inserted.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsModelDb entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
