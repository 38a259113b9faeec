/*
 * Maps AskAnswer entities to ASK_ANSWER rows for greenDAO. bindValues fills statement parameters 1
 * to 15 in column order, and readEntity reads cursor offsets 0 to 14 in the same order, so
 * Properties, createTable, bindValues and readEntity must change together. Every entity this DAO
 * attaches receives the session, which AskAnswer needs to load its doctor list.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ASK_ANSWER": questions of the circle's Q&A list. The doctors asked
 * are ANSWER_DOCTORY rows linked by ASK_ASWER_ID_FOR_DOCTORY.
*/
public class AskAnswerDao extends AbstractDao<AskAnswer, Long> {

    public static final String TABLENAME = "ASK_ANSWER";

    /** Properties of entity AskAnswer, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinals 0 to 14 match the column positions in createTable; Id is the primary key, as
         * the fourth argument true marks.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property DateTime = new Property(3, String.class, "dateTime", false, "DATE_TIME");
        public final static Property State = new Property(4, Integer.class, "state", false, "STATE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Usercode = new Property(6, String.class, "usercode", false, "USERCODE");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property UserPhoto = new Property(9, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property Year = new Property(10, String.class, "year", false, "YEAR");
        /**
         * IsRead and Replycounts use primitive types to match their NOT NULL columns, so they have
         * no null state.
         */
        public final static Property IsRead = new Property(11, boolean.class, "isRead", false, "IS_READ");
        public final static Property Replycounts = new Property(12, int.class, "replycounts", false, "REPLYCOUNTS");
        public final static Property Sex = new Property(13, String.class, "sex", false, "SEX");
        public final static Property ImageUrls = new Property(14, String.class, "imageUrls", false, "IMAGE_URLS");
    };

    /**
     * Kept so attachEntity can hand it to each AskAnswer.
     */
    private DaoSession daoSession;

    public AskAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_READ and REPLYCOUNTS are NOT NULL because they back primitive fields; every other
        // column except ID accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ASK_ANSWER' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'DATE_TIME' TEXT," + // 3: dateTime
                "'STATE' INTEGER," + // 4: state
                "'TYPE' TEXT," + // 5: type
                "'USERCODE' TEXT," + // 6: usercode
                "'USER_ID' TEXT," + // 7: userId
                "'USERNAME' TEXT," + // 8: username
                "'USER_PHOTO' TEXT," + // 9: userPhoto
                "'YEAR' TEXT," + // 10: year
                "'IS_READ' INTEGER NOT NULL," + // 11: isRead
                "'REPLYCOUNTS' INTEGER NOT NULL," + // 12: replycounts
                "'SEX' TEXT," + // 13: sex
                "'IMAGE_URLS' TEXT);"); // 14: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ASK_ANSWER'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AskAnswer entity) {
        // clearBindings makes each null field skipped below bind as SQL NULL rather than a value
        // left from the last entity on this reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String title = entity.getTitle();
        if (title != null) stmt.bindString(2, title);
        String content = entity.getContent();
        if (content != null) stmt.bindString(3, content);
        String dateTime = entity.getDateTime();
        if (dateTime != null) stmt.bindString(4, dateTime);
        Integer state = entity.getState();
        // The boxed state is bound as a long, and only when it is set.
        if (state != null) stmt.bindLong(5, state);
        String type = entity.getType();
        if (type != null) stmt.bindString(6, type);
        String usercode = entity.getUsercode();
        if (usercode != null) stmt.bindString(7, usercode);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(8, userId);
        String username = entity.getUsername();
        if (username != null) stmt.bindString(9, username);
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) stmt.bindString(10, userPhoto);
        String year = entity.getYear();
        if (year != null) stmt.bindString(11, year);
        // SQLite has no boolean type, so isRead is stored as 1 or 0.
        stmt.bindLong(12, entity.isRead() ? 1L: 0L);
        stmt.bindLong(13, entity.getReplycounts());
        String sex = entity.getSex();
        if (sex != null) stmt.bindString(14, sex);
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) stmt.bindString(15, imageUrls);
    }

    @Override
    protected void attachEntity(AskAnswer entity) {
        // The base class registers the entity first. The session is then set so
        // getAnswerDoctoryList can query the doctors.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; ID is the first of them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AskAnswer readEntity(Cursor cursor, int offset) {
        AskAnswer entity = new AskAnswer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AskAnswer entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Checking isNull keeps a missing state as null instead of turning it into 0.
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsercode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setYear(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any non-zero IS_READ counts as true: 1 gives true and 0 gives false.
        entity.setIsRead(cursor.getShort(offset + 11) != 0);
        // REPLYCOUNTS is NOT NULL, so it is read without an isNull check.
        entity.setReplycounts(cursor.getInt(offset + 12));
        entity.setSex(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImageUrls(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected Long updateKeyAfterInsert(AskAnswer entity, long rowId) {
        // For an INTEGER PRIMARY KEY the SQLite row id is the ID value, so the generated key is
        // copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AskAnswer entity) {
        // A null entity gives a null key; any other entity gives its boxed id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on this entity type.
        return true;
    }

}
