/*
 * Ties three greenDAO DAOs (MsgInfoTableDao, MsgTypeTableDao, RemindInfoDao) to one schema
 * version. Static helpers create or drop all their tables together. OpenHelper creates them when a
 * database is first opened, and DevOpenHelper rebuilds them when the version changes. Constructing
 * a DaoMaster registers the three DAO classes, so newSession can pass their configs to a
 * DaoSession.
 */
package com.quariro.myplan.repo.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    // 修改数据库需要修改此版本号
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, creation is a plain CREATE TABLE, so SQLite fails if a table
        // already exists.
        MsgInfoTableDao.createTable(db, ifNotExists);
        MsgTypeTableDao.createTable(db, ifNotExists);
        RemindInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        MsgInfoTableDao.dropTable(db, ifExists);
        MsgTypeTableDao.dropTable(db, ifExists);
        RemindInfoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION here is what makes an older stored database trigger
            // onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        // Called when the database is created
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false suits this call because onCreate runs only on a fresh database, where none of
            // the tables exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        // Called when the schema version changes
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in the three tables is lost. ifExists true keeps the drop from failing on
            // a table the old schema never had.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Register the DAO classes
        registerDaoClass(MsgInfoTableDao.class);
        registerDaoClass(MsgTypeTableDao.class);
        registerDaoClass(RemindInfoDao.class);
    }

    // Opens a new session
    public DaoSession newSession() {
        // The default uses the Session identity scope, so entities loaded within one session are
        // cached by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
