/*
 * The greenDAO entry point for schema version 4. The static createAllTables and dropAllTables
 * methods call createTable or dropTable on each of the 26 DAO classes. The OpenHelper subclasses
 * run those methods when Android first creates the database or finds an older version. The
 * constructor registers the same 26 DAO classes so each one's configuration lands in daoConfigMap.
 * The newSession methods pass that map to a DaoSession, so the usual order is: open a database
 * through a helper, wrap it in a DaoMaster, then create sessions.
 */
package com.evrovik.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same value goes to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes Android
     * call onUpgrade on devices that hold a database with a lower version.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MainArticleDao.createTable(db, ifNotExists);
        MyMessageDao.createTable(db, ifNotExists);
        MyCollectDao.createTable(db, ifNotExists);
        MyPublishedDao.createTable(db, ifNotExists);
        MyPublishedCommentDao.createTable(db, ifNotExists);
        MyPublishedPraiseDao.createTable(db, ifNotExists);
        MyAskAnswerDao.createTable(db, ifNotExists);
        MyAnswerDoctoryDao.createTable(db, ifNotExists);
        MyAskReplyDao.createTable(db, ifNotExists);
        MyTakeMedicineDao.createTable(db, ifNotExists);
        ConsultaionSetDao.createTable(db, ifNotExists);
        UseMedicineSetDao.createTable(db, ifNotExists);
        UseMedicineStateDao.createTable(db, ifNotExists);
        CircleFoundDao.createTable(db, ifNotExists);
        CircleCommentDao.createTable(db, ifNotExists);
        CirclePraiseDao.createTable(db, ifNotExists);
        AskAnswerDao.createTable(db, ifNotExists);
        AnswerDoctoryDao.createTable(db, ifNotExists);
        AskReplyDao.createTable(db, ifNotExists);
        DoctorDao.createTable(db, ifNotExists);
        RecordAttackDao.createTable(db, ifNotExists);
        RecordDetectionDao.createTable(db, ifNotExists);
        SixDetectionDao.createTable(db, ifNotExists);
        SportMeasureDao.createTable(db, ifNotExists);
        ControlMedicineDao.createTable(db, ifNotExists);
        AcuteMedicineDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MainArticleDao.dropTable(db, ifExists);
        MyMessageDao.dropTable(db, ifExists);
        MyCollectDao.dropTable(db, ifExists);
        MyPublishedDao.dropTable(db, ifExists);
        MyPublishedCommentDao.dropTable(db, ifExists);
        MyPublishedPraiseDao.dropTable(db, ifExists);
        MyAskAnswerDao.dropTable(db, ifExists);
        MyAnswerDoctoryDao.dropTable(db, ifExists);
        MyAskReplyDao.dropTable(db, ifExists);
        MyTakeMedicineDao.dropTable(db, ifExists);
        ConsultaionSetDao.dropTable(db, ifExists);
        UseMedicineSetDao.dropTable(db, ifExists);
        UseMedicineStateDao.dropTable(db, ifExists);
        CircleFoundDao.dropTable(db, ifExists);
        CircleCommentDao.dropTable(db, ifExists);
        CirclePraiseDao.dropTable(db, ifExists);
        AskAnswerDao.dropTable(db, ifExists);
        AnswerDoctoryDao.dropTable(db, ifExists);
        AskReplyDao.dropTable(db, ifExists);
        DoctorDao.dropTable(db, ifExists);
        RecordAttackDao.dropTable(db, ifExists);
        RecordDetectionDao.dropTable(db, ifExists);
        SixDetectionDao.dropTable(db, ifExists);
        SportMeasureDao.dropTable(db, ifExists);
        AcuteMedicineDao.dropTable(db, ifExists);
        ControlMedicineDao.dropTable(db,ifExists);
    }
    
    /**
     * Left abstract because it implements onCreate but not onUpgrade, so each concrete helper must
     * decide how to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database file that has no tables yet, so creating without
            // IF NOT EXISTS is expected to succeed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS is used here because an older schema may lack some of the current tables,
            // and a plain DROP would fail on the first missing one.
            dropAllTables(db, true);
            // Recreates the tables through the same path as a fresh install, so both cases end
            // with the same schema.
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call builds that DAO's configuration into daoConfigMap; a DAO left out
     * here is not available from sessions, even if its table exists.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MainArticleDao.class);
        registerDaoClass(MyMessageDao.class);
        registerDaoClass(MyCollectDao.class);
        registerDaoClass(MyPublishedDao.class);
        registerDaoClass(MyPublishedCommentDao.class);
        registerDaoClass(MyPublishedPraiseDao.class);
        registerDaoClass(MyAskAnswerDao.class);
        registerDaoClass(MyAnswerDoctoryDao.class);
        registerDaoClass(MyAskReplyDao.class);
        registerDaoClass(MyTakeMedicineDao.class);
        registerDaoClass(ConsultaionSetDao.class);
        registerDaoClass(UseMedicineSetDao.class);
        registerDaoClass(UseMedicineStateDao.class);
        registerDaoClass(CircleFoundDao.class);
        registerDaoClass(CircleCommentDao.class);
        registerDaoClass(CirclePraiseDao.class);
        registerDaoClass(AskAnswerDao.class);
        registerDaoClass(AnswerDoctoryDao.class);
        registerDaoClass(AskReplyDao.class);
        registerDaoClass(DoctorDao.class);
        registerDaoClass(RecordAttackDao.class);
        registerDaoClass(RecordDetectionDao.class);
        registerDaoClass(SixDetectionDao.class);
        registerDaoClass(SportMeasureDao.class);
        registerDaoClass(ControlMedicineDao.class);
        registerDaoClass(AcuteMedicineDao.class);

    }
    
    @Override
    public DaoSession newSession() {
        // Uses session identity scope, so within one session, loading the same key twice returns
        // the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the identity scope, for example IdentityScopeType.None to turn off
        // entity caching in that session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
