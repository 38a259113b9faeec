/*
 * Maps MainMeInfo to the MAIN_ME_INFO SQLite table through greenDAO's AbstractDao, with USER_ID as
 * a nullable Long primary key. createTable and dropTable manage the schema. bindValues writes an
 * entity into a prepared statement, and readKey and the two readEntity methods read a cursor row
 * back. All of them share the column order 0–7 that Properties declares. After an insert,
 * updateKeyAfterInsert copies the row id into the entity so it can later be found by key.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MainMeInfoDao extends AbstractDao<MainMeInfo, Long> {

    public static final String TABLENAME = "MAIN_ME_INFO";

    /**
     * Properties of entity MainMeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks USER_ID as the primary key. Each Property ordinal
         * must match the column position in createTable and the offsets used by bindValues and
         * readEntity.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property UserPhotoUrl = new Property(1, String.class, "userPhotoUrl", false, "USER_PHOTO_URL");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property DiseaseName = new Property(3, String.class, "diseaseName", false, "DISEASE_NAME");
        public final static Property MessageCount = new Property(4, Integer.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property CollectCount = new Property(5, Integer.class, "collectCount", false, "COLLECT_COUNT");
        public final static Property PublishCount = new Property(6, Integer.class, "publishCount", false, "PUBLISH_COUNT");
        public final static Property AskCount = new Property(7, Integer.class, "askCount", false, "ASK_COUNT");
    };


    public MainMeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MainMeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'MAIN_ME_INFO'
        // (...), so running it on an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is declared INTEGER PRIMARY KEY without NOT NULL. In SQLite this makes it an
        // alias of the rowid, so inserting a null key lets SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "'MAIN_ME_INFO' (" + //
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userId
                "'USER_PHOTO_URL' TEXT," + // 1: userPhotoUrl
                "'USER_NAME' TEXT," + // 2: userName
                "'DISEASE_NAME' TEXT," + // 3: diseaseName
                "'MESSAGE_COUNT' INTEGER," + // 4: messageCount
                "'COLLECT_COUNT' INTEGER," + // 5: collectCount
                "'PUBLISH_COUNT' INTEGER," + // 6: publishCount
                "'ASK_COUNT' INTEGER);"); // 7: askCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAIN_ME_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MainMeInfo entity) {
        // The statement is reused across inserts. Clearing first means a null field becomes NULL
        // rather than keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the Property ordinal: userId (ordinal 0) goes to
        // index 1 and askCount (ordinal 7) to index 8. Skipping the bind for a null value leaves
        // that parameter NULL after clearBindings.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        String userPhotoUrl = entity.getUserPhotoUrl();
        if (userPhotoUrl != null) {
            stmt.bindString(2, userPhotoUrl);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String diseaseName = entity.getDiseaseName();
        if (diseaseName != null) {
            stmt.bindString(4, diseaseName);
        }
 
        Integer messageCount = entity.getMessageCount();
        if (messageCount != null) {
            // Integer counts are widened to long for bindLong; readEntity narrows them back with
            // getInt.
            stmt.bindLong(5, messageCount);
        }
 
        Integer collectCount = entity.getCollectCount();
        if (collectCount != null) {
            stmt.bindLong(6, collectCount);
        }
 
        Integer publishCount = entity.getPublishCount();
        if (publishCount != null) {
            stmt.bindLong(7, publishCount);
        }
 
        Integer askCount = entity.getAskCount();
        if (askCount != null) {
            stmt.bindLong(8, askCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key can be null because the column is nullable. The offset lets the same code read
        // an entity whose columns start partway into a wider row; for example, offset 3 reads
        // USER_ID from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MainMeInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, so a NULL column becomes null in the
        // entity rather than a primitive value from getLong or getInt.
        MainMeInfo entity = new MainMeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPhotoUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // diseaseName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // messageCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // collectCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // publishCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // askCount
        );
        // A new object per call; the three-argument readEntity below refills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MainMeInfo entity, int offset) {
        // Refills an existing entity in place with the same column order and null handling as the
        // constructing readEntity, so the two must be changed together.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPhotoUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDiseaseName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCollectCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPublishCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAskCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MainMeInfo entity, long rowId) {
        // rowId is the SQLite row id of the new row. Because USER_ID aliases the rowid, it equals
        // the stored key.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MainMeInfo entity) {
        // Returns null for a null entity instead of throwing, and also returns null for an entity
        // that has no key yet.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing MainMeInfo objects may be reloaded in
        // place through the three-argument readEntity.
        return true;
    }
    
}
