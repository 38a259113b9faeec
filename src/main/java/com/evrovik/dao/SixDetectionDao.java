/*
 * Maps SixDetection to the SIX_DETECTION table. Unlike the other record tables here, id and steps
 * are primitives, declared NOT NULL in SQL and always bound, so the entity supplies its own key:
 * bindValues never leaves ID unset, and readKey and readEntity read ID and STEPS without null
 * checks. Properties, createTable, bindValues and readEntity share one column order.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SIX_DETECTION": six-minute walk tests.
*/
public class SixDetectionDao extends AbstractDao<SixDetection, Long> {

    public static final String TABLENAME = "SIX_DETECTION";

    /** Properties of entity SixDetection, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * long.class and int.class mark Id and Steps as primitive, matching the NOT NULL columns
         * and the unchecked reads in readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Datetime = new Property(1, String.class, "datetime", false, "DATETIME");
        public final static Property Year = new Property(2, String.class, "year", false, "YEAR");
        public final static Property Steps = new Property(3, int.class, "steps", false, "STEPS");
        public final static Property Meters = new Property(4, String.class, "meters", false, "METERS");
    };

    public SixDetectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID has no AUTOINCREMENT here; as an INTEGER PRIMARY KEY it is the rowid, so two rows
        // cannot share an id.
        db.execSQL("CREATE TABLE " + constraint + "'SIX_DETECTION' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATETIME' TEXT," + // 1: datetime
                "'YEAR' TEXT," + // 2: year
                "'STEPS' INTEGER NOT NULL," + // 3: steps
                "'METERS' TEXT);"); // 4: meters
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SIX_DETECTION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SixDetection entity) {
        stmt.clearBindings();
        // The id is bound even when it is 0, so a new entity inserts with id 0 unless the caller
        // sets one first; an insert with an id already present fails on the primary key.
        stmt.bindLong(1, entity.getId());
        String datetime = entity.getDatetime();
        if (datetime != null) stmt.bindString(2, datetime);
        String year = entity.getYear();
        if (year != null) stmt.bindString(3, year);
        stmt.bindLong(4, entity.getSteps());
        String meters = entity.getMeters();
        if (meters != null) stmt.bindString(5, meters);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because ID is NOT NULL and the key is read as a primitive.
        return cursor.getLong(offset + 0);
    }

    @Override
    public SixDetection readEntity(Cursor cursor, int offset) {
        SixDetection entity = new SixDetection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SixDetection entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYear(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // STEPS is NOT NULL, so it is read straight into the int.
        entity.setSteps(cursor.getInt(offset + 3));
        entity.setMeters(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(SixDetection entity, long rowId) {
        // The rowId returned here is the id that was bound, since ID is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SixDetection entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
