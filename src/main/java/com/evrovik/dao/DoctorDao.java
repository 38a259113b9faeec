/*
 * Maps Doctor objects to and from rows of the DOCTOR SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. AbstractDao calls bindValues to fill an insert or
 * update statement, and readEntity or readKey to turn a cursor row back into an object. The column
 * order in the CREATE statement, each Property ordinal, each bind index minus one and each cursor
 * offset must all agree, so a new column has to be added in all four places.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOCTOR": doctors a question can be put to, by title (TITLE).
*/
public class DoctorDao extends AbstractDao<Doctor, Long> {

    /**
     * createTable and dropTable write the table name out in their SQL instead of using this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "DOCTOR";

    /** Properties of entity Doctor, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes ID the key column; ordinals 1 to 9 of the
         * other properties are the values readEntity adds to offset.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Sex = new Property(3, String.class, "sex", false, "SEX");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Department = new Property(5, String.class, "department", false, "DEPARTMENT");
        public final static Property Introduction = new Property(6, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Mobile = new Property(7, String.class, "mobile", false, "MOBILE");
        public final static Property Usercode = new Property(8, String.class, "usercode", false, "USERCODE");
        public final static Property UserPhoto = new Property(9, String.class, "userPhoto", false, "USER_PHOTO");
    };

    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table keeps that table and its rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'USERNAME' TEXT," + // 1: username
                "'NICKNAME' TEXT," + // 2: nickname
                "'SEX' TEXT," + // 3: sex
                "'TITLE' TEXT," + // 4: title
                "'DEPARTMENT' TEXT," + // 5: department
                "'INTRODUCTION' TEXT," + // 6: introduction
                "'MOBILE' TEXT," + // 7: mobile
                "'USERCODE' TEXT," + // 8: usercode
                "'USER_PHOTO' TEXT);"); // 9: userPhoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Doctor entity) {
        // Clearing first matters because a null field below is simply not bound. Only a cleared
        // slot makes that column NULL instead of keeping a value from an earlier use of the
        // statement.
        stmt.clearBindings();
        // Bind indexes are 1-based, so ordinal n binds at n+1; the primitive id is always bound.
        stmt.bindLong(1, entity.getId());
        String username = entity.getUsername();
        if (username != null) stmt.bindString(2, username);
        String nickname = entity.getNickname();
        if (nickname != null) stmt.bindString(3, nickname);
        String sex = entity.getSex();
        if (sex != null) stmt.bindString(4, sex);
        String title = entity.getTitle();
        if (title != null) stmt.bindString(5, title);
        String department = entity.getDepartment();
        if (department != null) stmt.bindString(6, department);
        String introduction = entity.getIntroduction();
        if (introduction != null) stmt.bindString(7, introduction);
        String mobile = entity.getMobile();
        if (mobile != null) stmt.bindString(8, mobile);
        String usercode = entity.getUsercode();
        if (usercode != null) stmt.bindString(9, usercode);
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) stmt.bindString(10, userPhoto);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the first
        // of them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        Doctor entity = new Doctor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        // ID is NOT NULL and is read directly; each TEXT column is checked with isNull so that a
        // NULL comes back as null.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIntroduction(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsercode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(Doctor entity, long rowId) {
        // Because ID is an INTEGER PRIMARY KEY, SQLite's rowid is the ID, so the rowId returned by
        // the insert is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Doctor entity) {
        // A non-null entity always yields a key, since its primitive id is boxed; an entity never
        // given an id yields 0.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
