/*
 * Maps SportMeasure objects to rows of the SPORT_MEASURE SQLite table for greenDAO's AbstractDao,
 * which drives insert, update, load and delete through the hooks defined here. The column order
 * appears in four places: Properties gives each column an ordinal, createTable declares the
 * columns in that order, bindValues binds them at ordinal plus one, and both readEntity forms read
 * them at offset plus ordinal. All four must stay in step when a column is added. The _id column
 * is the key; readKey and getKey read it, and updateKeyAfterInsert fills it.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_MEASURE".
*/
public class SportMeasureDao extends AbstractDao<SportMeasure, Long> {

    public static final String TABLENAME = "SPORT_MEASURE";

    /**
     * Properties of entity SportMeasure.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key and maps to column _id. The other columns follow
         * as ordinals 1 to 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Datetime = new Property(1, String.class, "datetime", false, "DATETIME");
        public final static Property Stepdate = new Property(2, String.class, "stepdate", false, "STEPDATE");
        public final static Property Steptime = new Property(3, String.class, "steptime", false, "STEPTIME");
        public final static Property Stephour = new Property(4, Integer.class, "stephour", false, "STEPHOUR");
        public final static Property Steps = new Property(5, Integer.class, "steps", false, "STEPS");
        public final static Property Kilometer = new Property(6, Float.class, "kilometer", false, "KILOMETER");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
    };


    public SportMeasureDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form also hands the DaoSession to the base class, so the DAO can reach the session that
     * created it.
     */
    public SportMeasureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a table that already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns a new, increasing id
        // when an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_MEASURE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DATETIME' TEXT," + // 1: datetime
                "'STEPDATE' TEXT," + // 2: stepdate
                "'STEPTIME' TEXT," + // 3: steptime
                "'STEPHOUR' INTEGER," + // 4: stephour
                "'STEPS' INTEGER," + // 5: steps
                "'KILOMETER' REAL," + // 6: kilometer
                "'USER_ID' TEXT);"); // 7: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_MEASURE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportMeasure entity) {
        // Clears the bindings first because the statement is reused across entities. A null field
        // then stays unbound and is written as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite statement indices start at 1, so the column with ordinal 0 binds at index 1
            // and the column with ordinal 7 binds at index 8.
            stmt.bindLong(1, id);
        }
 
        String datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindString(2, datetime);
        }
 
        String stepdate = entity.getStepdate();
        if (stepdate != null) {
            stmt.bindString(3, stepdate);
        }
 
        String steptime = entity.getSteptime();
        if (steptime != null) {
            stmt.bindString(4, steptime);
        }
 
        Integer stephour = entity.getStephour();
        if (stephour != null) {
            // An Integer is bound with bindLong, and widening int to long loses nothing.
            stmt.bindLong(5, stephour);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(6, steps);
        }
 
        Float kilometer = entity.getKilometer();
        if (kilometer != null) {
            // The Float widens to double for bindDouble, so 1.2f is stored as that float's exact
            // double value rather than the decimal 1.2.
            stmt.bindDouble(7, kilometer);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0 the id is
        // column 0; with offset 5 it is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportMeasure readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getInt and getFloat would
        // return 0 for NULL, and the entity could then no longer tell 0 from unset.
        SportMeasure entity = new SportMeasure( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // datetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stepdate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // steptime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // stephour
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // steps
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // kilometer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportMeasure entity, int offset) {
        // Refreshes an existing object in place, using the same column positions as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStepdate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSteptime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStephour(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSteps(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setKilometer(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SportMeasure entity, long rowId) {
        // Writes the row id SQLite assigned back onto the entity, so a later update or delete by
        // key finds that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportMeasure entity) {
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
        // Returning true lets the base class run updates on these rows.
        return true;
    }
    
}
