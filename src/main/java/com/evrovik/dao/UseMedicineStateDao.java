/*
 * Maps UseMedicineState to the USE_MEDICINE_STATE table through AbstractDao, with five columns in
 * one order across Properties, createTable, bindValues and readEntity. Each row links to a
 * reminder only by the USE_MEDICINE_SET_ID number. The schema has no foreign key, unique
 * constraint or index, so nothing here stops two rows for the same set, date and time.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USE_MEDICINE_STATE": whether a reminded dose (set, date, time) was taken.
*/
public class UseMedicineStateDao extends AbstractDao<UseMedicineState, Long> {

    public static final String TABLENAME = "USE_MEDICINE_STATE";

    /** Properties of entity UseMedicineState, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UseMedicineSetId = new Property(1, Long.class, "useMedicineSetId", false, "USE_MEDICINE_SET_ID");
        /**
         * The field is currentDate but the column is USE_DATE. QueryBuilder conditions on
         * CurrentDate produce SQL against USE_DATE, and raw SQL must use the column name.
         */
        public final static Property CurrentDate = new Property(2, String.class, "currentDate", false, "USE_DATE");
        public final static Property Usetime = new Property(3, String.class, "usetime", false, "USETIME");
        public final static Property State = new Property(4, Integer.class, "state", false, "STATE");
    };

    public UseMedicineStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column 2 is named USE_DATE to match the CurrentDate property.
        db.execSQL("CREATE TABLE " + constraint + "'USE_MEDICINE_STATE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USE_MEDICINE_SET_ID' INTEGER," + // 1: useMedicineSetId
                "'USE_DATE' TEXT," + // 2: currentDate
                "'USETIME' TEXT," + // 3: usetime
                "'STATE' INTEGER);"); // 4: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USE_MEDICINE_STATE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UseMedicineState entity) {
        // Clears earlier values, so a null set id, date, time or state is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long useMedicineSetId = entity.getUseMedicineSetId();
        // The set id is bound as a plain integer, not as a checked reference.
        if (useMedicineSetId != null) stmt.bindLong(2, useMedicineSetId);
        String currentDate = entity.getCurrentDate();
        if (currentDate != null) stmt.bindString(3, currentDate);
        String usetime = entity.getUsetime();
        if (usetime != null) stmt.bindString(4, usetime);
        Integer state = entity.getState();
        // state is widened to long and comes back via getInt.
        if (state != null) stmt.bindLong(5, state);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UseMedicineState readEntity(Cursor cursor, int offset) {
        UseMedicineState entity = new UseMedicineState();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UseMedicineState entity, int offset) {
        // Reads five columns from offset; for example, with offset 0, USE_DATE is index 2 and
        // STATE is index 4. NULL columns leave their fields null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUseMedicineSetId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCurrentDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsetime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(UseMedicineState entity, long rowId) {
        // Stores the new row id on the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UseMedicineState entity) {
        // Null for a null entity or an unsaved row.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
