/*
 * Maps MyAnswerDoctory to the MY_ANSWER_DOCTORY table with greenDAO. The primary key is a non-null
 * primitive long ID, and ASK_ASWER_ID_FOR_DOCTORY is a nullable link to a parent row. createTable
 * and dropTable manage the schema, while bindValues and the readEntity methods convert between
 * entity and row in the column order of Properties. _queryMyAskAnswer_MyAnswerDoctoryList returns
 * the rows whose link equals a given id, sorted by DATE_TIME. Its compiled query is built once and
 * cached in an instance field.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MyAnswerDoctoryDao extends AbstractDao<MyAnswerDoctory, Long> {

    public static final String TABLENAME = "MY_ANSWER_DOCTORY";

    /**
     * Properties of entity MyAnswerDoctory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is declared as primitive long, so an id is always present. Ordinals 0–5 fix the
         * column order used by bindValues and both readEntity methods.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property DateTime = new Property(1, String.class, "dateTime", false, "DATE_TIME");
        public final static Property Usercode = new Property(2, String.class, "usercode", false, "USERCODE");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property UserPhoto = new Property(4, String.class, "userPhoto", false, "USER_PHOTO");
        /**
         * Links a row to its parent; this is the column the cached list query filters on.
         */
        public final static Property AskAswerIdForDoctory = new Property(5, Long.class, "askAswerIdForDoctory", false, "ASK_ASWER_ID_FOR_DOCTORY");
    };

    /**
     * Built lazily on the first call to _queryMyAskAnswer_MyAnswerDoctoryList under
     * synchronized(this), then reused.
     */
    private Query<MyAnswerDoctory> myAskAnswer_MyAnswerDoctoryListQuery;

    public MyAnswerDoctoryDao(DaoConfig config) {
        super(config);
    }
    
    public MyAnswerDoctoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY NOT NULL. Because bindValues always binds the id, SQLite
        // stores the entity's own id value rather than generating one.
        db.execSQL("CREATE TABLE " + constraint + "'MY_ANSWER_DOCTORY' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'DATE_TIME' TEXT," + // 1: dateTime
                "'USERCODE' TEXT," + // 2: usercode
                "'USERNAME' TEXT," + // 3: username
                "'USER_PHOTO' TEXT," + // 4: userPhoto
                "'ASK_ASWER_ID_FOR_DOCTORY' INTEGER);"); // 5: askAswerIdForDoctory
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_ANSWER_DOCTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyAnswerDoctory entity) {
        stmt.clearBindings();
        // The id is bound unconditionally because it is a primitive and the column is NOT NULL.
        // The remaining fields are bound only when non-null, and clearBindings leaves the skipped
        // ones NULL.
        stmt.bindLong(1, entity.getId());
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(2, dateTime);
        }
 
        String usercode = entity.getUsercode();
        if (usercode != null) {
            stmt.bindString(3, usercode);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(5, userPhoto);
        }
 
        // The link goes to bind index 6, one past its ordinal 5.
        Long askAswerIdForDoctory = entity.getAskAswerIdForDoctory();
        if (askAswerIdForDoctory != null) {
            stmt.bindLong(6, askAswerIdForDoctory);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made: the ID column is NOT NULL, so the key is read directly.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyAnswerDoctory readEntity(Cursor cursor, int offset) {
        // Cursor offsets 0–5 mirror the Property ordinals. The link is read as a Long, so a NULL
        // parent stays null.
        MyAnswerDoctory entity = new MyAnswerDoctory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usercode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPhoto
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // askAswerIdForDoctory
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyAnswerDoctory entity, int offset) {
        // In-place counterpart of the readEntity above; the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsercode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAskAswerIdForDoctory(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyAnswerDoctory entity, long rowId) {
        // The returned Long boxes rowId, which equals the bound id because ID aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyAnswerDoctory entity) {
        // getId returns a primitive, so for a non-null entity the key is never null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the entries linked by askAswerIdForDoctory, ordered by DATE_TIME. */
    public List<MyAnswerDoctory> _queryMyAskAnswer_MyAnswerDoctoryList(Long askAswerIdForDoctory) {
        // The lock guards only the one-time build, so two threads never both create the cached
        // query.
        synchronized (this) {
            if (myAskAnswer_MyAnswerDoctoryListQuery == null) {
                QueryBuilder<MyAnswerDoctory> queryBuilder = queryBuilder();
                // eq(null) only creates a placeholder for parameter 0; the real value is set on
                // each call below. The ordering uses the raw column name, so renaming DATE_TIME
                // requires changing this string too.
                queryBuilder.where(Properties.AskAswerIdForDoctory.eq(null));
                queryBuilder.orderRaw("DATE_TIME ASC");
                myAskAnswer_MyAnswerDoctoryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own Query copy, so setting parameter 0 does not
        // disturb the same query on another thread. For example, calling with 42 runs WHERE
        // ASK_ASWER_ID_FOR_DOCTORY = 42 ORDER BY DATE_TIME ASC and returns the matching rows, or
        // an empty list if none match.
        Query<MyAnswerDoctory> query = myAskAnswer_MyAnswerDoctoryListQuery.forCurrentThread();
        query.setParameter(0, askAswerIdForDoctory);
        return query.list();
    }

}
