/*
 * Maps AnswerDoctory entities to ANSWER_DOCTORY rows for greenDAO. bindValues writes an entity
 * into an insert or update statement, readEntity fills one from a cursor row, and the key methods
 * tie the primitive id to the ID primary key. AskAnswer resolves its doctor list through
 * _queryAskAnswer_AnswerDoctoryList, which filters on ASK_ASWER_ID_FOR_DOCTORY.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "ANSWER_DOCTORY": doctors asked by circle questions.
*/
public class AnswerDoctoryDao extends AbstractDao<AnswerDoctory, Long> {

    public static final String TABLENAME = "ANSWER_DOCTORY";

    /** Properties of entity AnswerDoctory, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in createTable and the cursor offset
         * that readEntity uses. bindValues uses the ordinal plus one, because statement parameters
         * start at 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property DateTime = new Property(1, String.class, "dateTime", false, "DATE_TIME");
        public final static Property Usercode = new Property(2, String.class, "usercode", false, "USERCODE");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property UserPhoto = new Property(4, String.class, "userPhoto", false, "USER_PHOTO");
        public final static Property AskAswerIdForDoctory = new Property(5, Long.class, "askAswerIdForDoctory", false, "ASK_ASWER_ID_FOR_DOCTORY");
        public final static Property Position = new Property(6, String.class, "position", false, "POSITION");
    };

    /**
     * Built once and shared; each thread works on its own copy from forCurrentThread().
     */
    private Query<AnswerDoctory> askAnswer_AnswerDoctoryListQuery;

    public AnswerDoctoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ANSWER_DOCTORY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATE_TIME' TEXT," + // 1: dateTime
                "'USERCODE' TEXT," + // 2: usercode
                "'USERNAME' TEXT," + // 3: username
                "'USER_PHOTO' TEXT," + // 4: userPhoto
                "'ASK_ASWER_ID_FOR_DOCTORY' INTEGER," + // 5: askAswerIdForDoctory
                "'POSITION' TEXT);"); // 6: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ANSWER_DOCTORY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AnswerDoctory entity) {
        // Clearing first makes each null field skipped below bind as SQL NULL, instead of keeping
        // a value from the previous entity on this reused statement.
        stmt.clearBindings();
        // id is a primitive long, so it is always bound; a new entity with id 0 is stored with key
        // 0 rather than one chosen by SQLite.
        stmt.bindLong(1, entity.getId());
        String dateTime = entity.getDateTime();
        if (dateTime != null) stmt.bindString(2, dateTime);
        String usercode = entity.getUsercode();
        if (usercode != null) stmt.bindString(3, usercode);
        String username = entity.getUsername();
        if (username != null) stmt.bindString(4, username);
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) stmt.bindString(5, userPhoto);
        Long askAswerIdForDoctory = entity.getAskAswerIdForDoctory();
        if (askAswerIdForDoctory != null) stmt.bindLong(6, askAswerIdForDoctory);
        String position = entity.getPosition();
        if (position != null) stmt.bindString(7, position);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets a joined query read this entity's columns from the middle of a wider row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AnswerDoctory readEntity(Cursor cursor, int offset) {
        AnswerDoctory entity = new AnswerDoctory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnswerDoctory entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsercode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // isNull is checked first so a NULL link comes back as null rather than the 0 that getLong
        // returns for NULL.
        entity.setAskAswerIdForDoctory(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPosition(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(AnswerDoctory entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so the SQLite row id is the key and is written back into the
        // entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnswerDoctory entity) {
        // A null entity gives a null key; otherwise the id is boxed, so 0 comes back as 0, not
        // null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "answerDoctoryList" to-many relationship of AskAnswer. */
    public List<AnswerDoctory> _queryAskAnswer_AnswerDoctoryList(Long askAswerIdForDoctory) {
        // The lock covers only building the shared query, so concurrent first calls build it once.
        synchronized (this) {
            if (askAnswer_AnswerDoctoryListQuery == null) {
                QueryBuilder<AnswerDoctory> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is set on each call below. Rows
                // come back ordered by DATE_TIME compared as text.
                queryBuilder.where(Properties.AskAswerIdForDoctory.eq(null));
                queryBuilder.orderRaw("DATE_TIME ASC");
                askAnswer_AnswerDoctoryListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps setParameter here from changing the parameter another thread
        // is using.
        Query<AnswerDoctory> query = askAnswer_AnswerDoctoryListQuery.forCurrentThread();
        query.setParameter(0, askAswerIdForDoctory);
        // An id with no linked rows yields an empty list.
        return query.list();
    }

}
