/*
 * Maps MyMessage to the MY_MESSAGE table for greenDAO: createTable and dropTable manage the
 * schema, bindValues writes an entity's eleven fields into the insert or update statement, and
 * readEntity rebuilds an entity from a cursor row. Both directions follow the column order of
 * Properties, where a property's ordinal is its cursor offset and one less than its bind index.
 * Apart from ID, IS_NEW is the only column that can't be NULL, and it is stored as 1 or 0.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_MESSAGE": the cached notices of each user, keyed by notice id.
*/
public class MyMessageDao extends AbstractDao<MyMessage, Long> {

    public static final String TABLENAME = "MY_MESSAGE";

    /** Properties of entity MyMessage, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 10 must match the column order in createTable and the offsets in
         * readEntity; changing one without the others shifts every later column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property SubTitle = new Property(3, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property ContentUrl = new Property(4, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Isread = new Property(6, Integer.class, "isread", false, "ISREAD");
        public final static Property Cmsid = new Property(7, Long.class, "cmsid", false, "CMSID");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property IsNew = new Property(9, boolean.class, "isNew", false, "IS_NEW");
        public final static Property Sender = new Property(10, String.class, "sender", false, "SENDER");
    };

    public MyMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'SUB_TITLE' TEXT," + // 3: subTitle
                "'CONTENT_URL' TEXT," + // 4: contentUrl
                "'CREATE_TIME' TEXT," + // 5: createTime
                "'ISREAD' INTEGER," + // 6: isread
                "'CMSID' INTEGER," + // 7: cmsid
                "'USER_ID' TEXT," + // 8: userId
                "'IS_NEW' INTEGER NOT NULL," + // 9: isNew
                "'SENDER' TEXT);"); // 10: sender
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_MESSAGE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyMessage entity) {
        // greenDAO reuses this statement across entities, so without clearing, a null field would
        // keep the previous entity's value; after clearBindings, an index left unbound is stored
        // as NULL.
        stmt.clearBindings();
        // The id is always bound, even 0 for an entity never given one, so the row gets exactly
        // that key and SQLite generates none.
        stmt.bindLong(1, entity.getId());
        String title = entity.getTitle();
        if (title != null) stmt.bindString(2, title);
        String content = entity.getContent();
        if (content != null) stmt.bindString(3, content);
        String subTitle = entity.getSubTitle();
        if (subTitle != null) stmt.bindString(4, subTitle);
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) stmt.bindString(5, contentUrl);
        String createTime = entity.getCreateTime();
        if (createTime != null) stmt.bindString(6, createTime);
        Integer isread = entity.getIsread();
        if (isread != null) stmt.bindLong(7, isread);
        Long cmsid = entity.getCmsid();
        if (cmsid != null) stmt.bindLong(8, cmsid);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(9, userId);
        // The boolean becomes 1 or 0, so IS_NEW NOT NULL always gets a value; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(10, entity.isNew() ? 1L: 0L);
        String sender = entity.getSender();
        if (sender != null) stmt.bindString(11, sender);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 3 the ID
        // is read from column 3 and SENDER from column 13.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MyMessage readEntity(Cursor cursor, int offset) {
        MyMessage entity = new MyMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyMessage entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Nullable numeric columns are tested with isNull first, because getInt and getLong return
        // primitives and can't give back null.
        entity.setIsread(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCmsid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Nonzero means true: a stored 1 reads back as isNew true, and 0 as false.
        entity.setNew(cursor.getShort(offset + 9) != 0);
        entity.setSender(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(MyMessage entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so SQLite's rowid is the ID itself, and writing it back
        // keeps the entity's key equal to the stored one.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyMessage entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
