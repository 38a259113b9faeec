/*
 * Maps ConsultaionSet entities to the CONSULTAION_SET table for greenDAO. Unlike the circle
 * tables, the key is a nullable Long on an AUTOINCREMENT column: an entity saved with no id gets
 * one from SQLite, and updateKeyAfterInsert writes it back. bindValues and readEntity share the
 * column order of the Properties ordinals and the CREATE TABLE statement.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONSULTAION_SET": each user's follow-up visit reminders.
*/
public class ConsultaionSetDao extends AbstractDao<ConsultaionSet, Long> {

    public static final String TABLENAME = "CONSULTAION_SET";

    /** Properties of entity ConsultaionSet, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Long.class rather than long.class is what allows the id to be null before the first
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property VisitDateTime = new Property(1, String.class, "visitDateTime", false, "VISIT_DATE_TIME");
        /**
         * An Integer in the entity, stored in an INTEGER column and bound with bindLong, which
         * widens the int without change.
         */
        public final static Property StartRemindTime = new Property(2, Integer.class, "startRemindTime", false, "START_REMIND_TIME");
        public final static Property Interval = new Property(3, String.class, "interval", false, "INTERVAL");
        public final static Property RemindTime = new Property(4, String.class, "remindTime", false, "REMIND_TIME");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    };

    public ConsultaionSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONSULTAION_SET' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'VISIT_DATE_TIME' TEXT," + // 1: visitDateTime
                "'START_REMIND_TIME' INTEGER," + // 2: startRemindTime
                "'INTERVAL' TEXT," + // 3: interval
                "'REMIND_TIME' TEXT," + // 4: remindTime
                "'USER_ID' TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSULTAION_SET'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConsultaionSet entity) {
        stmt.clearBindings();
        // A null id leaves parameter 1 unbound, so after clearBindings it is NULL and SQLite
        // assigns the next id; a set id such as 7 is written as it is.
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String visitDateTime = entity.getVisitDateTime();
        if (visitDateTime != null) stmt.bindString(2, visitDateTime);
        Integer startRemindTime = entity.getStartRemindTime();
        if (startRemindTime != null) stmt.bindLong(3, startRemindTime);
        String interval = entity.getInterval();
        if (interval != null) stmt.bindString(4, interval);
        String remindTime = entity.getRemindTime();
        if (remindTime != null) stmt.bindString(5, remindTime);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(6, userId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL column instead of 0, in keeping with the nullable key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConsultaionSet readEntity(Cursor cursor, int offset) {
        ConsultaionSet entity = new ConsultaionSet();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConsultaionSet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVisitDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt matches the Integer field; a NULL column stays null rather than becoming 0.
        entity.setStartRemindTime(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setInterval(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemindTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(ConsultaionSet entity, long rowId) {
        // An entity inserted with a null id receives the new row id, say 5, so later saves of it
        // update row 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConsultaionSet entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
