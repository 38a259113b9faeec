/*
 * Maps RecordAttack entities to the RECORD_ATTACK SQLite table through greenDAO's AbstractDao,
 * which calls these hooks as it inserts, updates and loads rows. bindValues writes the nine fields
 * into a compiled statement by position, and readEntity copies the same nine columns back from a
 * cursor. Properties, the CREATE statement, bindValues and readEntity share one column order, so a
 * column added or moved must change in all four.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECORD_ATTACK": cached attack records; recordMedicines is not stored.
*/
public class RecordAttackDao extends AbstractDao<RecordAttack, Long> {

    /**
     * The create and drop SQL spell this name out themselves, so a rename has to touch all three
     * places.
     */
    public static final String TABLENAME = "RECORD_ATTACK";

    /** Properties of entity RecordAttack, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * The first Property argument is the zero-based column position. readEntity reads that
         * column at offset plus it, and bindValues binds it at the position plus one, so
         * Usemedicine at 5 binds as parameter 6. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Year = new Property(1, String.class, "year", false, "YEAR");
        public final static Property Datetime = new Property(2, String.class, "datetime", false, "DATETIME");
        public final static Property Attacktime = new Property(3, String.class, "attacktime", false, "ATTACKTIME");
        public final static Property Usercode = new Property(4, String.class, "usercode", false, "USERCODE");
        public final static Property Usemedicine = new Property(5, Integer.class, "usemedicine", false, "USEMEDICINE");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property Inducement = new Property(7, String.class, "inducement", false, "INDUCEMENT");
        public final static Property State = new Property(8, String.class, "state", false, "STATE");
    };

    public RecordAttackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // createTable(db, true) runs CREATE TABLE IF NOT EXISTS 'RECORD_ATTACK' (...), which
        // leaves an existing table alone; with false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RECORD_ATTACK' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'YEAR' TEXT," + // 1: year
                "'DATETIME' TEXT," + // 2: datetime
                "'ATTACKTIME' TEXT," + // 3: attacktime
                "'USERCODE' TEXT," + // 4: usercode
                "'USEMEDICINE' INTEGER," + // 5: usemedicine
                "'USER_ID' TEXT," + // 6: userId
                "'INDUCEMENT' TEXT," + // 7: inducement
                "'STATE' TEXT);"); // 8: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECORD_ATTACK'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecordAttack entity) {
        // Resets every parameter to NULL first, so a field skipped below because it is null is
        // written as NULL, not as a value bound earlier on this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the AUTOINCREMENT key.
        if (id != null) stmt.bindLong(1, id);
        String year = entity.getYear();
        if (year != null) stmt.bindString(2, year);
        String datetime = entity.getDatetime();
        if (datetime != null) stmt.bindString(3, datetime);
        String attacktime = entity.getAttacktime();
        if (attacktime != null) stmt.bindString(4, attacktime);
        String usercode = entity.getUsercode();
        if (usercode != null) stmt.bindString(5, usercode);
        Integer usemedicine = entity.getUsemedicine();
        // The Integer is widened to long for binding and is read back with getInt.
        if (usemedicine != null) stmt.bindLong(6, usemedicine);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(7, userId);
        String inducement = entity.getInducement();
        if (inducement != null) stmt.bindString(8, inducement);
        String state = entity.getState();
        if (state != null) stmt.bindString(9, state);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of ID, and every column is read at offset plus its position,
        // so with offset 3 USEMEDICINE comes from index 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecordAttack readEntity(Cursor cursor, int offset) {
        RecordAttack entity = new RecordAttack();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordAttack entity, int offset) {
        // Each column is null-checked, so a NULL column leaves its field null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttacktime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsercode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsemedicine(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInducement(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(RecordAttack entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity, so later updates and deletes can find
        // it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordAttack entity) {
        // A null entity and one not yet inserted, whose id is still null, both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
