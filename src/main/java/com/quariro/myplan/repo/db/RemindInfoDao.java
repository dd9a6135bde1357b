package com.quariro.myplan.repo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quariro.myplan.model.RemindInfo;

import org.a.a.a.c_2;
import org.a.a.g;

/**
 * Maps RemindInfo to remind_info. notifyTime and planRepeatType are stored as text exactly as
 * given, with no parsing here.
 */
public class RemindInfoDao extends org.a.a.a_2 {

    public static final String TABLENAME = "remind_info";

    public static class Properties {
        public final static g id = new g(0, Long.class, "id", true, "_id");
        public final static g planId = new g(1, String.class, "planId", false, "PLAN_ID");
        public final static g content = new g(2, String.class, "content", false, "CONTENT");
        public final static g planRepeatType = new g(3, String.class, "planRepeatType", false, "PLAN_REPEAT_TYPE");
        public final static g notifyTime = new g(4, String.class, "notifyTime", false, "NOTIFY_TIME");
        public final static g userId = new g(5, String.class, "userId", false, "USER_ID");
    };


    public RemindInfoDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns except _id are nullable TEXT, so a reminder may be saved with any field
        // missing.
        db.a("CREATE TABLE " + constraint + "\"remind_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAN_ID\" TEXT," + // 1: planId
                "\"CONTENT\" TEXT," + // 2: content
                "\"PLAN_REPEAT_TYPE\" TEXT," + // 3: planRepeatType
                "\"NOTIFY_TIME\" TEXT," + // 4: notifyTime
                "\"USER_ID\" TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"remind_info\"";
        db.a(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, so an unsaved row is not read as key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(RemindInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Gives the entity the id SQLite assigned, so a later update or delete finds the same row.
     */
    protected final Long updateKeyAfterInsert(RemindInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    // Base DAO hook: key of an entity
    @Override
    public Object a(Object entity) {
        return getKey((RemindInfo) entity);
    }

    // Base DAO hook: stores the row id after an insert
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((RemindInfo) entity, rowId);
    }

    protected final void bindValues(SQLiteStatement stmt, RemindInfo entity) {
        // Clears old bindings so null fields are stored as NULL instead of keeping a previous
        // entity's values.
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

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (RemindInfo) entity);
    }    

    /**
     * Mirror of the SQLiteStatement binding through the library wrapper; keep both in step when
     * columns change.
     */
    protected final void bindValues(c_2 stmt, RemindInfo entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.a(2, planId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.a(3, content);
        }
 
        String planRepeatType = entity.getPlanRepeatType();
        if (planRepeatType != null) {
            stmt.a(4, planRepeatType);
        }
 
        String notifyTime = entity.getNotifyTime();
        if (notifyTime != null) {
            stmt.a(5, notifyTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(6, userId);
        }
    }

    @Override
    protected void a(c_2 stmt, Object entity) {
        bindValues(stmt, (RemindInfo) entity);
    }

    public RemindInfo readEntity(Cursor cursor, int offset) {
        // Argument order matches columns 0 to 5 counted from offset: id, planId, content,
        // planRepeatType, notifyTime, userId.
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

    // Base DAO hook: reads the key column
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    // Base DAO hook: reads a whole entity
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

}
