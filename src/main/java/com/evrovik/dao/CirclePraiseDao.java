/*
 * Maps CirclePraise to the CIRCLE_PRAISE table for greenDAO and answers CircleFound's lazy request
 * for a post's praises. bindValues fills an insert or update statement and readEntity rebuilds an
 * entity from a cursor. The Properties ordinals, the CREATE TABLE order, the 1-based bind indexes
 * and the 0-based cursor offsets all describe the same eight columns and must change together.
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

/**
 * DAO for table "CIRCLE_PRAISE": praises of circle posts, linked by PUBLISH_ID.
*/
public class CirclePraiseDao extends AbstractDao<CirclePraise, Long> {

    public static final String TABLENAME = "CIRCLE_PRAISE";

    /** Properties of entity CirclePraise, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * ID at ordinal 0 is the primary key; PublishId at ordinal 1 is the column the
         * relationship query filters on.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property PublishId = new Property(1, long.class, "publishId", false, "PUBLISH_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property DateTime = new Property(3, String.class, "dateTime", false, "DATE_TIME");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property UserPhotoUrl = new Property(6, String.class, "userPhotoUrl", false, "USER_PHOTO_URL");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
    };

    /**
     * Created lazily by the query method and shared by all later calls, whatever post they ask
     * for.
     */
    private Query<CirclePraise> circleFound_CirclePraiseListQuery;

    public CirclePraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so the call is harmless when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and PUBLISH_ID are NOT NULL, matching the two primitive long fields; every other
        // column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_PRAISE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'PUBLISH_ID' INTEGER NOT NULL," + // 1: publishId
                "'CONTENT' TEXT," + // 2: content
                "'DATE_TIME' TEXT," + // 3: dateTime
                "'USER_NAME' TEXT," + // 4: userName
                "'USER_ID' TEXT," + // 5: userId
                "'USER_PHOTO_URL' TEXT," + // 6: userPhotoUrl
                "'TYPE' TEXT);"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_PRAISE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CirclePraise entity) {
        // The statement is reused, so clearing it first keeps a null string from inheriting the
        // previous praise's value; unbound parameters are NULL.
        stmt.clearBindings();
        // Bind index = ordinal + 1: ID is 1, PUBLISH_ID is 2 and TYPE is 8.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPublishId());
        String content = entity.getContent();
        if (content != null) stmt.bindString(3, content);
        String dateTime = entity.getDateTime();
        if (dateTime != null) stmt.bindString(4, dateTime);
        String userName = entity.getUserName();
        if (userName != null) stmt.bindString(5, userName);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(6, userId);
        String userPhotoUrl = entity.getUserPhotoUrl();
        if (userPhotoUrl != null) stmt.bindString(7, userPhotoUrl);
        String type = entity.getType();
        if (type != null) stmt.bindString(8, type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which start at offset in the
        // cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public CirclePraise readEntity(Cursor cursor, int offset) {
        CirclePraise entity = new CirclePraise();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CirclePraise entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPublishId(cursor.getLong(offset + 1));
        // isNull is tested before getString so that NULL text columns return as null fields, the
        // reverse of bindValues skipping null strings.
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPhotoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(CirclePraise entity, long rowId) {
        // Stores the row id SQLite reports for the insert; since ID is an INTEGER PRIMARY KEY,
        // this is the id that was bound.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CirclePraise entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "circlePraiseList" to-many relationship of CircleFound. */
    public List<CirclePraise> _queryCircleFound_CirclePraiseList(long publishId) {
        // Synchronizing only the build step lets the first caller create the query once while
        // later calls skip the lock body.
        synchronized (this) {
            if (circleFound_CirclePraiseListQuery == null) {
                QueryBuilder<CirclePraise> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is set per call below; rows are then sorted
                // by the DATE_TIME text in ascending string order.
                queryBuilder.where(Properties.PublishId.eq(null));
                queryBuilder.orderRaw("DATE_TIME ASC");
                circleFound_CirclePraiseListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so the parameter set next is not shared. For
        // example, publishId 7 lists the praises whose PUBLISH_ID is 7, with the smallest
        // DATE_TIME text first.
        Query<CirclePraise> query = circleFound_CirclePraiseListQuery.forCurrentThread();
        query.setParameter(0, publishId);
        return query.list();
    }

}
