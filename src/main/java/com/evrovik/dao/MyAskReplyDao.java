/*
 * Maps MyAskReply objects to rows of MY_ASK_REPLY through greenDAO's AbstractDao. Its eight
 * columns appear in the same order in the Property ordinals, the bind indexes and the cursor
 * offsets. Only ID is NOT NULL; every other column, including the question link, is left NULL when
 * its field is null. Unlike MyAskAnswerDao, it keeps no session reference and does not override
 * attachEntity, so replies carry no lazily loaded relations.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_ASK_REPLY": replies to the user's questions.
*/
public class MyAskReplyDao extends AbstractDao<MyAskReply, Long> {

    public static final String TABLENAME = "MY_ASK_REPLY";

    /** Properties of entity MyAskReply, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        /**
         * The question link is an INTEGER column; ordinal 1 means bind index 2 and cursor
         * offset+1.
         */
        public final static Property AskAswerIdForReply = new Property(1, Long.class, "askAswerIdForReply", false, "ASK_ASWER_ID_FOR_REPLY");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property DateTime = new Property(3, String.class, "dateTime", false, "DATE_TIME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Usercode = new Property(5, String.class, "usercode", false, "USERCODE");
        public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
        public final static Property UserPhoto = new Property(7, String.class, "userPhoto", false, "USER_PHOTO");
    };

    public MyAskReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if MY_ASK_REPLY already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_ASK_REPLY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'ASK_ASWER_ID_FOR_REPLY' INTEGER," + // 1: askAswerIdForReply
                "'CONTENT' TEXT," + // 2: content
                "'DATE_TIME' TEXT," + // 3: dateTime
                "'TYPE' TEXT," + // 4: type
                "'USERCODE' TEXT," + // 5: usercode
                "'USERNAME' TEXT," + // 6: username
                "'USER_PHOTO' TEXT);"); // 7: userPhoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ASK_REPLY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyAskReply entity) {
        // Needed so that null fields skipped below do not keep values from an earlier bind.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        Long askAswerIdForReply = entity.getAskAswerIdForReply();
        // A null link is skipped and so becomes NULL; a value such as 42 is bound as a long at
        // index 2.
        if (askAswerIdForReply != null) stmt.bindLong(2, askAswerIdForReply);
        String content = entity.getContent();
        if (content != null) stmt.bindString(3, content);
        String dateTime = entity.getDateTime();
        if (dateTime != null) stmt.bindString(4, dateTime);
        String type = entity.getType();
        if (type != null) stmt.bindString(5, type);
        String usercode = entity.getUsercode();
        if (usercode != null) stmt.bindString(6, usercode);
        String username = entity.getUsername();
        if (username != null) stmt.bindString(7, username);
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) stmt.bindString(8, userPhoto);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the ID column, which is the first of this entity's columns.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MyAskReply readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity and fills it through the overload below, which can also refill an
        // existing object.
        MyAskReply entity = new MyAskReply();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyAskReply entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // isNull is checked first because getLong returns a primitive and cannot express NULL.
        entity.setAskAswerIdForReply(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsercode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserPhoto(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(MyAskReply entity, long rowId) {
        // Copies the insert's rowid into id; ID is the rowid alias, so both are the same number.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyAskReply entity) {
        // Returns the boxed id, so a non-null entity always has a key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
