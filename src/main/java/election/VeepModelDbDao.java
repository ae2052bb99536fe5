/*
 * Maps VeepModelDb objects to the VEEP_MODEL_DB table on top of greenDAO's AbstractDao. It follows
 * the same ordinal scheme as the other DAOs: column k binds at k + 1 and is read at offset + k.
 * The key column is named "_id" and uses AUTOINCREMENT. CandidateModelDb loads rows through this
 * DAO by key.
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
 * DAO for table VEEP_MODEL_DB.
*/
public class VeepModelDbDao extends AbstractDao<VeepModelDb, Long> {

    public static final String TABLENAME = "VEEP_MODEL_DB";

    /**
     * Properties of entity VeepModelDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The field is id but the column is "_id", so raw SQL must use the column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SiteUrl = new Property(1, String.class, "siteUrl", false, "SITE_URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
        public final static Property PhotoUrl = new Property(4, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property TagId = new Property(5, Integer.class, "tagId", false, "TAG_ID");
        public final static Property Place = new Property(6, String.class, "place", false, "PLACE");
    };


    public VeepModelDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never reuses a deleted key. For example, with rows 1 to 5 and
        // row 5 deleted, the next insert gets 6, whereas the other two tables would typically give
        // 5 again.
        db.execSQL("CREATE TABLE " + constraint + "'VEEP_MODEL_DB' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SITE_URL' TEXT," + // 1: siteUrl
                "'NAME' TEXT," + // 2: name
                "'BIRTHDAY' TEXT," + // 3: birthday
                "'PHOTO_URL' TEXT," + // 4: photoUrl
                "'TAG_ID' INTEGER," + // 5: tagId
                "'PLACE' TEXT);"); // 6: place
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VEEP_MODEL_DB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VeepModelDb entity) {
        // The statement is reused; clearing makes every skipped field go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        String siteUrl = entity.getSiteUrl();
        if (siteUrl != null) {
            stmt.bindString(2, siteUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(5, photoUrl);
        }
 
        Integer tagId = entity.getTagId();
        if (tagId != null) {
            // The Integer is widened to long for bindLong; readEntity reads it back with getInt.
            stmt.bindLong(6, tagId);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(7, place);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VeepModelDb readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; for example, with offset 0, place comes
        // from column 6.
        VeepModelDb entity = new VeepModelDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // siteUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // birthday
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photoUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tagId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // place
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VeepModelDb entity, int offset) {
        // Same mapping as the constructor form, but it overwrites all seven fields of an existing
        // object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTagId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPlace(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VeepModelDb entity, long rowId) {
        // After this, a candidate whose veepId holds this value finds the row through
        // getVeepModelDb.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VeepModelDb entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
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
