/*
 * Maps CircleFound posts to the CIRCLE_FOUND table for greenDAO. Unlike the comment and praise
 * DAOs, it keeps the DaoSession so that every post it loads or saves can lazily fetch its comments
 * and praises. Writes go through bindValues with 1-based indexes and reads through readEntity with
 * 0-based cursor offsets. Both follow the Properties ordinals and the CREATE TABLE column order.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CIRCLE_FOUND". Its comments and praises are rows of CircleComment and CirclePraise
 * whose PUBLISH_ID is the post id.
*/
public class CircleFoundDao extends AbstractDao<CircleFound, Long> {

    public static final String TABLENAME = "CIRCLE_FOUND";

    /** Properties of entity CircleFound, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * ID is the only key and is a primitive long; no column here refers to comments or
         * praises, which point back at this id instead.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property DateTime = new Property(2, String.class, "dateTime", false, "DATE_TIME");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
        public final static Property UserPhotoUrl = new Property(7, String.class, "userPhotoUrl", false, "USER_PHOTO_URL");
        public final static Property ImageUrls = new Property(8, String.class, "imageUrls", false, "IMAGE_URLS");
    };

    /**
     * Kept from the constructor so attachEntity can hand it to each post; the base class receives
     * it too, but this field is what the posts get.
     */
    private DaoSession daoSession;

    public CircleFoundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No foreign keys are declared; the tie to comments and praises exists only through their
        // PUBLISH_ID values.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_FOUND' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'DATE_TIME' TEXT," + // 2: dateTime
                "'USER_NAME' TEXT," + // 3: userName
                "'USER_ID' TEXT," + // 4: userId
                "'TYPE' TEXT," + // 5: type
                "'SEX' TEXT," + // 6: sex
                "'USER_PHOTO_URL' TEXT," + // 7: userPhotoUrl
                "'IMAGE_URLS' TEXT);"); // 8: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_FOUND'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CircleFound entity) {
        // Clears the reused statement first so a null string field is written as NULL instead of
        // keeping the previous post's value; the nine binds follow the column order, e.g.
        // IMAGE_URLS at index 9.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String content = entity.getContent();
        if (content != null) stmt.bindString(2, content);
        String dateTime = entity.getDateTime();
        if (dateTime != null) stmt.bindString(3, dateTime);
        String userName = entity.getUserName();
        if (userName != null) stmt.bindString(4, userName);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(5, userId);
        String type = entity.getType();
        if (type != null) stmt.bindString(6, type);
        String sex = entity.getSex();
        if (sex != null) stmt.bindString(7, sex);
        String userPhotoUrl = entity.getUserPhotoUrl();
        if (userPhotoUrl != null) stmt.bindString(8, userPhotoUrl);
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) stmt.bindString(9, imageUrls);
    }

    @Override
    protected void attachEntity(CircleFound entity) {
        // super runs first, then the session is set; the session is what lets getCircleCommentList
        // and getCirclePraiseList query instead of returning empty lists.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, which lets the same code read a post out of a
        // wider cursor where its columns start later.
        return cursor.getLong(offset + 0);
    }

    @Override
    public CircleFound readEntity(Cursor cursor, int offset) {
        CircleFound entity = new CircleFound();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CircleFound entity, int offset) {
        // Offsets 1 to 8 follow the Properties ordinals; each nullable TEXT column is tested with
        // isNull so that NULL comes back as null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserPhotoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrls(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(CircleFound entity, long rowId) {
        // Copies the SQLite row id into the post after insert; with INTEGER PRIMARY KEY the row id
        // is ID itself, so the id that was bound comes back unchanged.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CircleFound entity) {
        // A null post has a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
