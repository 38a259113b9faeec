/*
 * Maps RecordDetection entities to the RECORD_DETECTION table through AbstractDao. createTable
 * lays out ten columns, bindValues writes an entity's ten fields into a statement by position, and
 * the readEntity pair reads them back from a cursor. Properties, the CREATE statement, bindValues
 * and readEntity must list columns in the same order, since nothing checks one against another.
 * The key is a nullable Long that SQLite fills in on insert and updateKeyAfterInsert writes back.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECORD_DETECTION": cached self-test results.
*/
public class RecordDetectionDao extends AbstractDao<RecordDetection, Long> {

    /**
     * Has to agree with the table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "RECORD_DETECTION";

    /** Properties of entity RecordDetection, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinals run 0 to 9 in the same order as the CREATE statement. The bind index is the
         * ordinal plus one and the cursor index is offset plus the ordinal, so Checktype, ordinal
         * 8, binds at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Year = new Property(1, String.class, "year", false, "YEAR");
        public final static Property Datetime = new Property(2, String.class, "datetime", false, "DATETIME");
        public final static Property Score = new Property(3, Integer.class, "score", false, "SCORE");
        public final static Property Usercode = new Property(4, String.class, "usercode", false, "USERCODE");
        public final static Property Resulttitle = new Property(5, String.class, "resulttitle", false, "RESULTTITLE");
        public final static Property Resultdesc = new Property(6, String.class, "resultdesc", false, "RESULTDESC");
        public final static Property Usemedicine = new Property(7, Integer.class, "usemedicine", false, "USEMEDICINE");
        public final static Property Checktype = new Property(8, Integer.class, "checktype", false, "CHECKTYPE");
        public final static Property UserId = new Property(9, String.class, "userId", false, "USER_ID");
    };

    public RecordDetectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SCORE, USEMEDICINE and CHECKTYPE are INTEGER columns and the rest besides ID are TEXT;
        // none is NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'RECORD_DETECTION' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'YEAR' TEXT," + // 1: year
                "'DATETIME' TEXT," + // 2: datetime
                "'SCORE' INTEGER," + // 3: score
                "'USERCODE' TEXT," + // 4: usercode
                "'RESULTTITLE' TEXT," + // 5: resulttitle
                "'RESULTDESC' TEXT," + // 6: resultdesc
                "'USEMEDICINE' INTEGER," + // 7: usemedicine
                "'CHECKTYPE' INTEGER," + // 8: checktype
                "'USER_ID' TEXT);"); // 9: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if RECORD_DETECTION does not exist.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORD_DETECTION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecordDetection entity) {
        // Without this reset, a null field would keep whatever value an earlier bind left at its
        // index on this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Left NULL when id is null, letting AUTOINCREMENT pick the key.
        if (id != null) stmt.bindLong(1, id);
        String year = entity.getYear();
        if (year != null) stmt.bindString(2, year);
        String datetime = entity.getDatetime();
        if (datetime != null) stmt.bindString(3, datetime);
        Integer score = entity.getScore();
        // Integer fields such as score, usemedicine and checktype are bound as long and come back
        // through getInt.
        if (score != null) stmt.bindLong(4, score);
        String usercode = entity.getUsercode();
        if (usercode != null) stmt.bindString(5, usercode);
        String resulttitle = entity.getResulttitle();
        if (resulttitle != null) stmt.bindString(6, resulttitle);
        String resultdesc = entity.getResultdesc();
        if (resultdesc != null) stmt.bindString(7, resultdesc);
        Integer usemedicine = entity.getUsemedicine();
        if (usemedicine != null) stmt.bindLong(8, usemedicine);
        Integer checktype = entity.getChecktype();
        if (checktype != null) stmt.bindLong(9, checktype);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(10, userId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL ID rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecordDetection readEntity(Cursor cursor, int offset) {
        RecordDetection entity = new RecordDetection();
        // Uses the three-argument form, so new and reused entities are filled the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordDetection entity, int offset) {
        // Reads ten columns starting at offset; for example, with offset 0, SCORE is index 3 and
        // USER_ID is index 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setScore(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUsercode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResulttitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResultdesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUsemedicine(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setChecktype(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(RecordDetection entity, long rowId) {
        // Stores the new row id on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordDetection entity) {
        // Null for a null entity or a null id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
