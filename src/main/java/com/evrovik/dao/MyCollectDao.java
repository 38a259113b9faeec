/*
 * Maps MyCollect objects to rows of MY_COLLECT through greenDAO's AbstractDao. Its key differs
 * from the other DAOs: the Java field is cmsid, but the column is FAVORITEID and the Property is
 * Favoriteid. Queries by key therefore use Properties.Favoriteid, while bindValues, readEntity and
 * updateKeyAfterInsert go through getCmsid and setCmsid. The eleven columns appear in the same
 * order in createTable, in the Property ordinals, in the bind indexes and in the cursor offsets,
 * and must be changed together.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_COLLECT". The key column FAVORITEID holds the cmsid, the id the
 * server deletes a favourite by.
*/
public class MyCollectDao extends AbstractDao<MyCollect, Long> {

    public static final String TABLENAME = "MY_COLLECT";

    /** Properties of entity MyCollect, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * The property name is the field cmsid while the column is FAVORITEID; the true flag marks
         * it as the primary key.
         */
        public final static Property Favoriteid = new Property(0, long.class, "cmsid", true, "FAVORITEID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SubTitle = new Property(2, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property Msgid = new Property(3, String.class, "msgid", false, "MSGID");
        public final static Property Iscms = new Property(4, Integer.class, "iscms", false, "ISCMS");
        public final static Property ContentUrl = new Property(5, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property DateTime = new Property(6, String.class, "dateTime", false, "DATE_TIME");
        public final static Property ReadCount = new Property(7, Integer.class, "readCount", false, "READ_COUNT");
        public final static Property InformationId = new Property(8, Long.class, "informationId", false, "INFORMATION_ID");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
    };

    public MyCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FAVORITEID is an INTEGER PRIMARY KEY and thus the SQLite rowid, so a plain insert of a
        // cmsid that already exists fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'MY_COLLECT' (" + //
                "'FAVORITEID' INTEGER PRIMARY KEY NOT NULL ," + // 0: cmsid
                "'TITLE' TEXT," + // 1: title
                "'SUB_TITLE' TEXT," + // 2: subTitle
                "'MSGID' TEXT," + // 3: msgid
                "'ISCMS' INTEGER," + // 4: iscms
                "'CONTENT_URL' TEXT," + // 5: contentUrl
                "'DATE_TIME' TEXT," + // 6: dateTime
                "'READ_COUNT' INTEGER," + // 7: readCount
                "'INFORMATION_ID' INTEGER," + // 8: informationId
                "'IMAGE_URL' TEXT," + // 9: imageUrl
                "'USER_ID' TEXT);"); // 10: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing MY_COLLECT is ignored rather than raising an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_COLLECT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyCollect entity) {
        // Clears earlier bindings so that nullable fields skipped below end up NULL.
        stmt.clearBindings();
        // cmsid is always bound at index 1, so the row key is whatever the caller set, or 0 if it
        // was never set.
        stmt.bindLong(1, entity.getCmsid());
        String title = entity.getTitle();
        if (title != null) stmt.bindString(2, title);
        String subTitle = entity.getSubTitle();
        if (subTitle != null) stmt.bindString(3, subTitle);
        String msgid = entity.getMsgid();
        if (msgid != null) stmt.bindString(4, msgid);
        Integer iscms = entity.getIscms();
        // The boxed Integer and Long fields are bound with bindLong only when present. For
        // example, readCount 15 binds 15 at index 8, while a null readCount leaves READ_COUNT
        // NULL.
        if (iscms != null) stmt.bindLong(5, iscms);
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) stmt.bindString(6, contentUrl);
        String dateTime = entity.getDateTime();
        if (dateTime != null) stmt.bindString(7, dateTime);
        Integer readCount = entity.getReadCount();
        if (readCount != null) stmt.bindLong(8, readCount);
        Long informationId = entity.getInformationId();
        if (informationId != null) stmt.bindLong(9, informationId);
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) stmt.bindString(10, imageUrl);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(11, userId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the FAVORITEID value in the first of this entity's columns.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MyCollect readEntity(Cursor cursor, int offset) {
        MyCollect entity = new MyCollect();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyCollect entity, int offset) {
        // Offsets 0 to 10 follow the property ordinals; only FAVORITEID is read without an isNull
        // check, because it is NOT NULL.
        entity.setCmsid(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIscms(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setContentUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReadCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // The null check keeps a missing information id null, since getLong alone returns a
        // primitive.
        entity.setInformationId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(MyCollect entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the rowid is the key itself, so the insert's
        // rowId is written back into cmsid.
        entity.setCmsid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyCollect entity) {
        // Uses cmsid, the FAVORITEID value, as the key for AbstractDao operations on an entity,
        // such as delete.
        return entity != null ? entity.getCmsid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
