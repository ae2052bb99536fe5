/*
 * Maps CandidateModelDb objects to the CANDIDATE_MODEL_DB table on top of greenDAO's AbstractDao.
 * Properties fixes each column's ordinal, which is also the statement bind index minus one and the
 * cursor offset used when reading, so createTable, bindValues and both readEntity methods must
 * stay in step with it. DaoMaster calls the static createTable and dropTable. bindValues writes an
 * entity into a statement, readEntity rebuilds one from a cursor row, and updateKeyAfterInsert
 * stores the row id SQLite assigned. attachEntity passes this DAO's session to each entity so its
 * VeepModelDb relation can be loaded later.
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
 * DAO for table CANDIDATE_MODEL_DB.
*/
public class CandidateModelDbDao extends AbstractDao<CandidateModelDb, Long> {

    /**
     * Same name the CREATE and DROP statements below use.
     */
    public static final String TABLENAME = "CANDIDATE_MODEL_DB";

    /**
     * Properties of entity CandidateModelDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; readKey and getKey treat this column as the
         * entity key.
         */
        public final static Property VotesKey = new Property(0, Long.class, "votesKey", true, "VOTES_KEY");
        public final static Property SiteUrl = new Property(1, String.class, "siteUrl", false, "SITE_URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Place = new Property(4, String.class, "place", false, "PLACE");
        public final static Property PhotoUrl = new Property(5, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property TagId = new Property(6, Integer.class, "tagId", false, "TAG_ID");
        public final static Property NameVote = new Property(7, String.class, "nameVote", false, "NAME_VOTE");
        /**
         * long.class rather than Long.class, because RESULT_VOTES is NOT NULL and is always bound
         * and read without a null check.
         */
        public final static Property ResultVotes = new Property(8, long.class, "resultVotes", false, "RESULT_VOTES");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property Information = new Property(10, String.class, "information", false, "INFORMATION");
        public final static Property Party = new Property(11, String.class, "party", false, "PARTY");
        public final static Property RealVotesCount = new Property(12, Long.class, "realVotesCount", false, "REAL_VOTES_COUNT");
        public final static Property RealVotesPercent = new Property(13, Integer.class, "realVotesPercent", false, "REAL_VOTES_PERCENT");
        /**
         * Ordinal 14 is the last; a new property would take 15 and needs matching changes in
         * createTable, bindValues and both readEntity methods.
         */
        public final static Property VeepId = new Property(14, Long.class, "veepId", false, "VEEP_ID");
    };

    /**
     * Kept here so attachEntity can hand it to each entity it attaches.
     */
    private DaoSession daoSession;


    public CandidateModelDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS
        // 'CANDIDATE_MODEL_DB'", and an existing table is left untouched. With false, an existing
        // table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VOTES_KEY is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the
        // rowid. A row inserted with a null key typically gets one more than the current largest
        // key, and a deleted top key can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'CANDIDATE_MODEL_DB' (" + //
                "'VOTES_KEY' INTEGER PRIMARY KEY ," + // 0: votesKey
                "'SITE_URL' TEXT," + // 1: siteUrl
                "'NAME' TEXT," + // 2: name
                "'BIRTHDAY' TEXT," + // 3: birthday
                "'PLACE' TEXT," + // 4: place
                "'PHOTO_URL' TEXT," + // 5: photoUrl
                "'TAG_ID' INTEGER," + // 6: tagId
                "'NAME_VOTE' TEXT," + // 7: nameVote
                "'RESULT_VOTES' INTEGER NOT NULL ," + // 8: resultVotes
                "'DESCRIPTION' TEXT," + // 9: description
                "'INFORMATION' TEXT," + // 10: information
                "'PARTY' TEXT," + // 11: party
                "'REAL_VOTES_COUNT' INTEGER," + // 12: realVotesCount
                "'REAL_VOTES_PERCENT' INTEGER," + // 13: realVotesPercent
                "'VEEP_ID' INTEGER);"); // 14: veepId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CANDIDATE_MODEL_DB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CandidateModelDb entity) {
        // The statement is reused across entities. Without clearing, a nullable field that is
        // skipped below would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        Long votesKey = entity.getVotesKey();
        if (votesKey != null) {
            // SQLiteStatement bindings start at 1, so each property binds at its ordinal plus one;
            // for example, siteUrl (ordinal 1) binds at 2. A null key is left unbound, so SQLite
            // picks the key on insert.
            stmt.bindLong(1, votesKey);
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
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(5, place);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(6, photoUrl);
        }
 
        Integer tagId = entity.getTagId();
        if (tagId != null) {
            // The Integer is widened to long for bindLong; readEntity narrows it back with getInt.
            stmt.bindLong(7, tagId);
        }
 
        String nameVote = entity.getNameVote();
        if (nameVote != null) {
            stmt.bindString(8, nameVote);
        }
        // No null check, since the field is a primitive and the column is NOT NULL.
        stmt.bindLong(9, entity.getResultVotes());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
 
        String information = entity.getInformation();
        if (information != null) {
            stmt.bindString(11, information);
        }
 
        String party = entity.getParty();
        if (party != null) {
            stmt.bindString(12, party);
        }
 
        Long realVotesCount = entity.getRealVotesCount();
        if (realVotesCount != null) {
            stmt.bindLong(13, realVotesCount);
        }
 
        Integer realVotesPercent = entity.getRealVotesPercent();
        if (realVotesPercent != null) {
            stmt.bindLong(14, realVotesPercent);
        }
 
        Long veepId = entity.getVeepId();
        if (veepId != null) {
            // Bind index 15 matches ordinal 14, the last column.
            stmt.bindLong(15, veepId);
        }
    }

    @Override
    protected void attachEntity(CandidateModelDb entity) {
        // The base handling runs first; then the entity receives the session that getVeepModelDb
        // needs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0. A NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CandidateModelDb readEntity(Cursor cursor, int offset) {
        // Each argument reads the column at offset plus its ordinal; for example, with offset 3,
        // party (ordinal 11) comes from cursor column 14. The isNull checks keep SQL NULL as Java
        // null, since getLong and getInt would turn it into 0.
        CandidateModelDb entity = new CandidateModelDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // votesKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // siteUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // birthday
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // place
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photoUrl
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tagId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameVote
            cursor.getLong(offset + 8), // resultVotes
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // information
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // party
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // realVotesCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // realVotesPercent
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // veepId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CandidateModelDb entity, int offset) {
        // Same column mapping as the constructor form, but it overwrites every field of an
        // existing object instead of creating one.
        entity.setVotesKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTagId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setNameVote(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResultVotes(cursor.getLong(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInformation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParty(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRealVotesCount(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRealVotesPercent(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setVeepId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CandidateModelDb entity, long rowId) {
        // Writes the row id back into the entity so its key matches its row. For example, an
        // entity inserted with a null votesKey into a table whose largest key is 7 typically ends
        // up with votesKey 8.
        entity.setVotesKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CandidateModelDb entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getVotesKey();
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
