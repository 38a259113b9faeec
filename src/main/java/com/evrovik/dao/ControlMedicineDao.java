/*
 * Maps Medicine entities to rows of the CONTROL_MEDICINE table through greenDAO's AbstractDao. The
 * static createTable and dropTable methods manage the table itself. The bindValues method writes
 * an entity into an insert or update statement, and the readKey and readEntity methods rebuild
 * keys and entities from a cursor starting at a given column offset. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity. The session given to the
 * constructor is handed to every entity the DAO attaches.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CONTROL_MEDICINE.
*/
public class ControlMedicineDao extends AbstractDao<Medicine, Long> {

    public static final String TABLENAME = "CONTROL_MEDICINE";

    /**
     * Properties of entity Medicine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Medicinecode = new Property(1, String.class, "medicinecode", false, "MEDICINECODE");
        /**
         * The column-name string here must match the column created in createTable exactly, or
         * queries built from this property will not find the column.
         */
        public final static Property Medicinename = new Property(2, String.class, "medicinename", false, "MEDICNNENAME");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * the entity.
     */
    private DaoSession daoSession;


    public ControlMedicineDao(DaoConfig config) {
        super(config);
    }
    
    public ControlMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTROL_MEDICINE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'MEDICINECODE' TEXT," + // 1: medicinecode
                "'MEDICNNENAME' TEXT);"); // 2: medicinename
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTROL_MEDICINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Medicine entity) {
        // Bindings on a reused statement persist between executions, so clearing them makes a null
        // field end up as SQL NULL rather than the previous row's value.
        stmt.clearBindings();
        // Statement indices are 1-based while Property ordinals are 0-based, so column ordinal 0
        // binds at index 1.
        stmt.bindLong(1, entity.getId());
 
        String medicinecode = entity.getMedicinecode();
        if (medicinecode != null) {
            stmt.bindString(2, medicinecode);
        }
 
        String medicinename = entity.getMedicinename();
        if (medicinename != null) {
            stmt.bindString(3, medicinename);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Medicine entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Medicine readEntity(Cursor cursor, int offset) {
        // The constructor arguments are read from cursor positions offset+0, offset+2 and offset+1
        // in that order, while the other readEntity overload reads through setters, so a change to
        // the column layout must update both methods.
        Medicine entity = new Medicine( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // medicinename
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // medicinecode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Medicine entity, int offset) {
        // Refills an existing entity in place; null columns become null fields rather than keeping
        // old values.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMedicinecode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMedicinename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Medicine entity, long rowId) {
        // The SQLite row id becomes the entity's id, so the entity can be updated or deleted by
        // key right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Medicine entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on this table.
        return true;
    }
    
}
