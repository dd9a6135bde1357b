package com.quariro.myplan.repo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quariro.myplan.model.MsgTypeTable;

import org.a.a.a.c_2;
import org.a.a.g;

/**
 * Maps MsgTypeTable to msg_type_info. The property indexes, DDL column order, bind positions
 * (index plus one) and cursor offsets must stay in step.
 */
public class MsgTypeTableDao extends org.a.a.a_2 {

    public static final String TABLENAME = "msg_type_info";

    public static class Properties {
        public final static g id = new g(0, Long.class, "id", true, "_id");
        public final static g title = new g(1, String.class, "title", false, "TITLE");
        public final static g content = new g(2, String.class, "content", false, "CONTENT");
        public final static g messageType = new g(3, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static g flag = new g(4, String.class, "flag", false, "FLAG");
    };


    public MsgTypeTableDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable TEXT, so the bind methods leave nulls unbound.
        db.a("CREATE TABLE " + constraint + "\"msg_type_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"MESSAGE_TYPE\" TEXT," + // 3: messageType
                "\"FLAG\" TEXT);"); // 4: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"msg_type_info\"";
        db.a(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, so an unsaved row is not treated as key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(MsgTypeTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Stores the row id SQLite assigned back into the entity after an insert.
     */
    protected final Long updateKeyAfterInsert(MsgTypeTable entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    // Base DAO hook: key of an entity
    @Override
    public Object a(Object entity) {
        return getKey((MsgTypeTable) entity);
    }

    // Base DAO hook: stores the row id after an insert
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((MsgTypeTable) entity, rowId);
    }

    protected final void bindValues(SQLiteStatement stmt, MsgTypeTable entity) {
        // Clearing first stops values from a previous bind leaking into fields that are null this
        // time.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(4, messageType);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(5, flag);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MsgTypeTable) entity);
    }    

    /**
     * Mirror of the SQLiteStatement binding through the library wrapper; the two must be kept
     * identical.
     */
    protected final void bindValues(c_2 stmt, MsgTypeTable entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.a(3, content);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.a(4, messageType);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.a(5, flag);
        }
    }

    @Override
    protected void a(c_2 stmt, Object entity) {
        bindValues(stmt, (MsgTypeTable) entity);
    }

    public MsgTypeTable readEntity(Cursor cursor, int offset) {
        // Argument order has to match columns 0 to 4 counted from offset.
        MsgTypeTable entity = new MsgTypeTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // flag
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
