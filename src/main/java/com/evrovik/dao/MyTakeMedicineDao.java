/*
 * Maps MyTakeMedicine to MY_TAKE_MEDICINE. Unlike the other DAOs here, its key is a nullable Long:
 * bindValues leaves a null id unbound, SQLite's AUTOINCREMENT assigns the next key, and
 * updateKeyAfterInsert copies that key back onto the entity.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_TAKE_MEDICINE": medicine-taking records per user.
*/
public class MyTakeMedicineDao extends AbstractDao<MyTakeMedicine, Long> {

    public static final String TABLENAME = "MY_TAKE_MEDICINE";

    /** Properties of entity MyTakeMedicine, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
    };

    public MyTakeMedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT never reuses a key: after rows 1 to 5 exist and row 5 is deleted, the next
        // insert still gets 6.
        db.execSQL("CREATE TABLE " + constraint + "'MY_TAKE_MEDICINE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' INTEGER);"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_TAKE_MEDICINE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyTakeMedicine entity) {
        // Clearing is needed so that an entity with a null id doesn't reuse the id bound for the
        // previous insert and collide with it.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long userId = entity.getUserId();
        if (userId != null) stmt.bindLong(2, userId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID reads as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyTakeMedicine readEntity(Cursor cursor, int offset) {
        MyTakeMedicine entity = new MyTakeMedicine();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyTakeMedicine entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(MyTakeMedicine entity, long rowId) {
        // Fills in the key AUTOINCREMENT chose; for example, an entity inserted with a null id
        // holds 7 afterwards if 7 was assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyTakeMedicine entity) {
        // Null for a null entity, and also for an entity whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
