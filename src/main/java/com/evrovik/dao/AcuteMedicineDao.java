/*
 * Maps ACUTE_MEDICINE rows to Medicine entities by reusing ControlMedicineDao for binding and
 * reading. It adds only its own table name, Properties aliases, and static table creation and
 * removal.
 */
package com.evrovik.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ACUTE_MEDICINE": the user's acute (reliever) medicines. The rows are Medicine
 * entities with the same columns as CONTROL_MEDICINE, so binding and reading are inherited.
 */
public class AcuteMedicineDao extends ControlMedicineDao {

    public static final String TABLENAME = "ACUTE_MEDICINE";

    /**
     * Properties of entity Medicine.<br/>
     * The same Property objects as ControlMedicineDao's, which the query builder accepts for this
     * DAO too.
     */
    public static class Properties {
        /**
         * These refer to the parent's Property objects, so any change to a column there carries
         * over here too.
         */
        public final static Property Id = ControlMedicineDao.Properties.Id;
        public final static Property Medicinecode = ControlMedicineDao.Properties.Medicinecode;
        public final static Property Medicinename = ControlMedicineDao.Properties.Medicinename;
    };

    public AcuteMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACUTE_MEDICINE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'MEDICINECODE' TEXT," + // 1: medicinecode
                "'MEDICNNENAME' TEXT);"); // 2: medicinename
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACUTE_MEDICINE'";
        db.execSQL(sql);
    }
}
