package com.quariro.myplan.repo.db;

import android.content.Context;
import android.util.Log;

import org.a.a.b.d_2;

/**
 * Every schema change must bump SCHEMA_VERSION, because the open helper is built with it and only
 * a higher value triggers the upgrade callback.
 */
public class DaoMaster extends org.a.a.b_2 {
    // 修改数据库需要修改此版本号
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        // Tables are independent, so creation order only matters for log readability; a new DAO
        // must be added here, in dropAllTables and in the constructor.
        MsgInfoTableDao.createTable(db, ifNotExists);
        MsgTypeTableDao.createTable(db, ifNotExists);
        RemindInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
        MsgInfoTableDao.dropTable(db, ifExists);
        MsgTypeTableDao.dropTable(db, ifExists);
        RemindInfoDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.a.a.a.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        // Called when the database is created
        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means creation fails if a table already exists, which is expected on a
            // fresh database.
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
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true lets an upgrade run even when some tables were never
            // created; all local rows are lost.
            dropAllTables(db, true);
            // Recreates the tables at the current version right after the drop, so the database is
            // never left empty of schema.
            a(db);
        }
    }

    public DaoMaster(org.a.a.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        // Register the DAO classes
        a(MsgInfoTableDao.class);
        a(MsgTypeTableDao.class);
        a(RemindInfoDao.class);
    }

    // Opens a new session
    public DaoSession a() {
        return new DaoSession(a, d_2.Session, c);
    }
}
