/*
 * Maps UseMedicineSet reminders to the USE_MEDICINE_SET table through AbstractDao. A reminder row
 * holds a medicine name, a start and an end remind time, a frequency and up to five dose times in
 * FIRST_USE through FIRVE_USE, each a nullable TEXT. bindValues, readEntity, Properties and
 * createTable must keep these eleven columns in one order. USE_MEDICINE_STATE rows refer to a
 * reminder by USE_MEDICINE_SET_ID, but the schema declares no foreign key or cascade, so removing
 * those rows is left to callers.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USE_MEDICINE_SET": medicine reminders, with up to five times of day. The states of a day are
 * USE_MEDICINE_STATE rows; useMedicineStates is not stored here.
*/
public class UseMedicineSetDao extends AbstractDao<UseMedicineSet, Long> {

    /**
     * Kept in step with the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "USE_MEDICINE_SET";

    /** Properties of entity UseMedicineSet, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * There are eleven ordinals, 0 to 10. FirveUse at 9 binds as parameter 10 and is read from
         * offset plus 9. Frequency is the only Integer besides Id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MedicineName = new Property(1, String.class, "medicineName", false, "MEDICINE_NAME");
        public final static Property StartRemindTime = new Property(2, String.class, "startRemindTime", false, "START_REMIND_TIME");
        public final static Property EndRemindTime = new Property(3, String.class, "endRemindTime", false, "END_REMIND_TIME");
        public final static Property Frequency = new Property(4, Integer.class, "frequency", false, "FREQUENCY");
        public final static Property FirstUse = new Property(5, String.class, "firstUse", false, "FIRST_USE");
        public final static Property TwoUse = new Property(6, String.class, "twoUse", false, "TWO_USE");
        public final static Property ThirdUse = new Property(7, String.class, "thirdUse", false, "THIRD_USE");
        public final static Property FourUse = new Property(8, String.class, "fourUse", false, "FOUR_USE");
        public final static Property FirveUse = new Property(9, String.class, "firveUse", false, "FIRVE_USE");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
    };

    public UseMedicineSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The schema does not tie FREQUENCY to how many of the five dose columns hold a value.
        db.execSQL("CREATE TABLE " + constraint + "'USE_MEDICINE_SET' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'MEDICINE_NAME' TEXT," + // 1: medicineName
                "'START_REMIND_TIME' TEXT," + // 2: startRemindTime
                "'END_REMIND_TIME' TEXT," + // 3: endRemindTime
                "'FREQUENCY' INTEGER," + // 4: frequency
                "'FIRST_USE' TEXT," + // 5: firstUse
                "'TWO_USE' TEXT," + // 6: twoUse
                "'THIRD_USE' TEXT," + // 7: thirdUse
                "'FOUR_USE' TEXT," + // 8: fourUse
                "'FIRVE_USE' TEXT," + // 9: firveUse
                "'USER_ID' TEXT);"); // 10: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USE_MEDICINE_SET'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UseMedicineSet entity) {
        // Clears old bindings, so an unused dose slot left null on the entity is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves ID NULL, and SQLite allocates the next AUTOINCREMENT value.
        if (id != null) stmt.bindLong(1, id);
        String medicineName = entity.getMedicineName();
        if (medicineName != null) stmt.bindString(2, medicineName);
        String startRemindTime = entity.getStartRemindTime();
        if (startRemindTime != null) stmt.bindString(3, startRemindTime);
        String endRemindTime = entity.getEndRemindTime();
        if (endRemindTime != null) stmt.bindString(4, endRemindTime);
        Integer frequency = entity.getFrequency();
        // frequency is widened to long here and read back with getInt.
        if (frequency != null) stmt.bindLong(5, frequency);
        String firstUse = entity.getFirstUse();
        // The five dose times bind at 6 through 10 in slot order. Reordering them here without
        // matching readEntity would shuffle dose times on reload.
        if (firstUse != null) stmt.bindString(6, firstUse);
        String twoUse = entity.getTwoUse();
        if (twoUse != null) stmt.bindString(7, twoUse);
        String thirdUse = entity.getThirdUse();
        if (thirdUse != null) stmt.bindString(8, thirdUse);
        String fourUse = entity.getFourUse();
        if (fourUse != null) stmt.bindString(9, fourUse);
        String firveUse = entity.getFirveUse();
        if (firveUse != null) stmt.bindString(10, firveUse);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(11, userId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null when the ID column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UseMedicineSet readEntity(Cursor cursor, int offset) {
        UseMedicineSet entity = new UseMedicineSet();
        // Builds an empty reminder and lets the three-argument form fill it.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UseMedicineSet entity, int offset) {
        // Indexes follow the ordinals from offset: with offset 0, FIRST_USE is index 5 and USER_ID
        // is index 10. Any NULL column leaves its field null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicineName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartRemindTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndRemindTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFrequency(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFirstUse(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTwoUse(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThirdUse(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFourUse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFirveUse(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(UseMedicineSet entity, long rowId) {
        // Writes the allocated id back onto the reminder and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UseMedicineSet entity) {
        // Null for a null entity or a reminder not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
