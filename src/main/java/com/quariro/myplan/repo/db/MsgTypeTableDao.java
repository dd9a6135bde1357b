/*
 * Maps MsgTypeTable entities to the SQLite table msg_type_info through greenDAO's AbstractDao,
 * keyed by a Long id. The table has an autoincrement _id and four text columns. The same order is
 * shared by the schema, the Property ordinals, the 1-based bind indexes and the cursor offsets.
 * Inserts bind non-null fields and then store the assigned rowid on the entity. Reads build a new
 * entity or refill an existing one from a cursor row.
 */
package com.quariro.myplan.repo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quariro.myplan.model.MsgTypeTable;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class MsgTypeTableDao extends org.greenrobot.greendao.AbstractDao<MsgTypeTable, Long> {

    public static final String TABLENAME = "msg_type_info";

    /**
     * Ordinals 0 to 4 give both the cursor offset and, plus one, the bind index. flag, for
     * example, is read at offset plus 4 and bound at index 5.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property messageType = new Property(3, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property flag = new Property(4, String.class, "flag", false, "FLAG");
    };


    public MsgTypeTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable TEXT, so any of the four string fields may be absent
        // in a row.
        db.execSQL("CREATE TABLE " + constraint + "\"msg_type_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"MESSAGE_TYPE\" TEXT," + // 3: messageType
                "\"FLAG\" TEXT);"); // 4: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"msg_type_info\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the row's offset and turns SQL NULL into a null Long instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(MsgTypeTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected final Long updateKeyAfterInsert(MsgTypeTable entity, long rowId) {
        // Puts the rowid from the insert back on the entity, so later updates and deletes address
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    protected final void bindValues(SQLiteStatement stmt, MsgTypeTable entity) {
        // Clears old bindings to NULL so that skipped null fields don't inherit values from an
        // earlier use of the statement. A null id is likewise left NULL, letting AUTOINCREMENT
        // choose it.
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

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's wrapper. Both must bind the same
     * indexes.
     */
    protected final void bindValues(DatabaseStatement stmt, MsgTypeTable entity) {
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

    public MsgTypeTable readEntity(Cursor cursor, int offset) {
        // Passes columns to the constructor in ordinal order. With offset 2, id is read from
        // column 2 and flag from column 6.
        MsgTypeTable entity = new MsgTypeTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // flag
        );
        return entity;
    }

    public void readEntity(Cursor cursor, MsgTypeTable entity, int offset) {
        // Refills an existing entity in place, overwriting every field, with null where a column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    public boolean hasKey(MsgTypeTable entity) {
        // False until the entity has an id, as before its first insert.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }

}
