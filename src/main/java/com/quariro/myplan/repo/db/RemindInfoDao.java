/*
 * Maps RemindInfo entities to the SQLite table remind_info through greenDAO's AbstractDao, keyed
 * by a Long id. The table holds an autoincrement _id and five text columns. Their order fixes the
 * Property ordinals, the 1-based bind indexes and the cursor offsets used below. An insert binds
 * the non-null fields, lets SQLite choose the id when none is set, then copies that rowid onto the
 * entity. Reads create a new entity or refresh an existing one from one cursor row.
 */
package com.quariro.myplan.repo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quariro.myplan.model.RemindInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class RemindInfoDao extends org.greenrobot.greendao.AbstractDao<RemindInfo, Long> {

    /**
     * Must match the name in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "remind_info";

    /**
     * The ordinal is both the read offset and one less than the bind index: userId is ordinal 5,
     * read at offset plus 5 and bound at index 6.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property planId = new Property(1, String.class, "planId", false, "PLAN_ID");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property planRepeatType = new Property(3, String.class, "planRepeatType", false, "PLAN_REPEAT_TYPE");
        public final static Property notifyTime = new Property(4, String.class, "notifyTime", false, "NOTIFY_TIME");
        public final static Property userId = new Property(5, String.class, "userId", false, "USER_ID");
    };


    /**
     * Passes config and session to AbstractDao, which drives the bind and read methods here.
     */
    public RemindInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL valid after joining. Without the flag, creating an
        // existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns besides _id are nullable TEXT, including NOTIFY_TIME, so a time is stored as
        // a string as given.
        db.execSQL("CREATE TABLE " + constraint + "\"remind_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAN_ID\" TEXT," + // 1: planId
                "\"CONTENT\" TEXT," + // 2: content
                "\"PLAN_REPEAT_TYPE\" TEXT," + // 3: planRepeatType
                "\"NOTIFY_TIME\" TEXT," + // 4: notifyTime
                "\"USER_ID\" TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"remind_info\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key instead of getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(RemindInfo entity) {
        if(entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    protected final Long updateKeyAfterInsert(RemindInfo entity, long rowId) {
        // Stores the rowid from the insert on the entity so it can be found again by key.
        entity.setId(rowId);
        return rowId;
    }
    
    protected final void bindValues(SQLiteStatement stmt, RemindInfo entity) {
        // Resets all parameters to NULL because null fields below are skipped, not bound. Without
        // the reset, a reused statement would carry values over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets AUTOINCREMENT pick one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(2, planId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String planRepeatType = entity.getPlanRepeatType();
        if (planRepeatType != null) {
            stmt.bindString(4, planRepeatType);
        }
 
        String notifyTime = entity.getNotifyTime();
        if (notifyTime != null) {
            stmt.bindString(5, notifyTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /**
     * Binds the same indexes as the SQLiteStatement version through greenDAO's wrapper. Change
     * both together.
     */
    protected final void bindValues(DatabaseStatement stmt, RemindInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(2, planId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String planRepeatType = entity.getPlanRepeatType();
        if (planRepeatType != null) {
            stmt.bindString(4, planRepeatType);
        }
 
        String notifyTime = entity.getNotifyTime();
        if (notifyTime != null) {
            stmt.bindString(5, notifyTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    public RemindInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order. With offset 4, id is read from column 4 and userId from
        // column 9.
        RemindInfo entity = new RemindInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // planId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // planRepeatType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notifyTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userId
        );
        return entity;
    }

    public void readEntity(Cursor cursor, RemindInfo entity, int offset) {
        // Overwrites every field of the given entity, setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlanId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlanRepeatType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotifyTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    public boolean hasKey(RemindInfo entity) {
        // True only once the entity has an id, for example after an insert.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to run updates for this entity.
        return true;
    }

}
