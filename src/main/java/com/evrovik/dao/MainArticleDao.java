/*
 * Maps MainArticle objects to rows of the MAIN_ARTICLE SQLite table for greenDAO. Static helpers
 * create and drop the table, and bindValues writes an entity's fields into a prepared statement by
 * column index. The readEntity and readKey methods turn cursor columns back into entities and
 * keys. Column names differ from the entity's fields: CMSID holds informationid, DATE_TIME the
 * date, CONTENT the subtitle, CONTENT_URL and IMAGE_URL the two URLs, and READ_COUNT the read
 * amount. Column positions 0 to 6 are shared by the Properties ordinals, the cursor offsets and
 * the bind indexes (one higher), so they must change together.
 */
package com.evrovik.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MAIN_ARTICLE".
*/
public class MainArticleDao extends AbstractDao<MainArticle, Long> {

    /**
     * Matches the table name written literally in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "MAIN_ARTICLE";

    /**
     * Properties of entity MainArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column position, so ReadCount at 6 is bound at index 7 and read at offset
         * + 6.
         */
        public final static Property Cmsid = new Property(0, long.class, "cmsid", true, "CMSID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property DateTime = new Property(2, String.class, "dateTime", false, "DATE_TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property ContentUrl = new Property(4, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ReadCount = new Property(6, Integer.class, "readCount", false, "READ_COUNT");
    };


    public MainArticleDao(DaoConfig config) {
        super(config);
    }
    
    public MainArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so calling this on an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CMSID is an INTEGER PRIMARY KEY, so SQLite uses it as the row id. TITLE is NOT NULL, and
        // bindValues binds the title without a null check.
        db.execSQL("CREATE TABLE " + constraint + "'MAIN_ARTICLE' (" + //
                "'CMSID' INTEGER PRIMARY KEY NOT NULL ," + // 0: cmsid
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'DATE_TIME' TEXT," + // 2: dateTime
                "'CONTENT' TEXT," + // 3: content
                "'CONTENT_URL' TEXT," + // 4: contentUrl
                "'IMAGE_URL' TEXT," + // 5: imageUrl
                "'READ_COUNT' INTEGER);"); // 6: readCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MAIN_ARTICLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MainArticle entity) {
        // The statement is reused across entities. Clearing first makes any column skipped below
        // for a null value go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getInformationid());
        // Bound without a null check, and Android's bindString rejects null with
        // IllegalArgumentException. An entity must therefore have a non-null title before insert
        // or update.
        stmt.bindString(2, entity.getInformationTitle());
 
        String dateTime = entity.getInformationdate();
        if (dateTime != null) {
            stmt.bindString(3, dateTime);
        }
 
        String content = entity.getInformationsubTitle();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String contentUrl = entity.getInformationcontentUrl();
        if (contentUrl != null) {
            stmt.bindString(5, contentUrl);
        }
 
        String imageUrl = entity.getInformationImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
 
        // getReadAmount returns an int, which is boxed here, so readCount is never null and
        // READ_COUNT is always bound, 0 included.
        Integer readCount = entity.getReadAmount();
        if (readCount != null) {
            stmt.bindLong(7, readCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MainArticle readEntity(Cursor cursor, int offset) {
        // Builds a new entity in the constructor's parameter order, which lines up with columns 0
        // to 6. type and isCollection are left at 0.
        MainArticle entity = new MainArticle( //
            cursor.getLong(offset + 0), // cmsid
            cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contentUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
            cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6) // readCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MainArticle entity, int offset) {
        // Refills an existing entity in place with the same null handling as above. type and
        // isCollection keep whatever values the entity already had.
        entity.setInformationid(cursor.getLong(offset + 0));
        entity.setInformationTitle(cursor.getString(offset + 1));
        entity.setInformationdate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInformationsubTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInformationcontentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInformationImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReadAmount(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MainArticle entity, long rowId) {
        // After an insert, the new row id is written back as the entity's id. Because CMSID is the
        // INTEGER PRIMARY KEY, the row id and CMSID are the same value.
        entity.setInformationid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MainArticle entity) {
        // Only a null entity yields a null key. getInformationid returns a primitive long, so an
        // entity whose id was never set reports key 0.
        if(entity != null) {
            return entity.getInformationid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls write changed entities back to their existing rows.
        return true;
    }
    
}
