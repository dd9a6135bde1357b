package com.quariro.myplan.repo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quariro.myplan.model.MsgInfoTable;

import org.a.a.a.c_2;
import org.a.a.g;

/**
 * Maps MsgInfoTable to the msg_info table. The index of each property, the column order in
 * createTable, the bind positions and the cursor offsets must all agree; bind positions are the
 * index plus one.
 */
public class MsgInfoTableDao extends org.a.a.a_2 {

    public static final String TABLENAME = "msg_info";

    public static class Properties {
        /**
         * Only the id property is the primary key (true); its column is _id, not ID like the
         * others.
         */
        public final static g id = new g(0, Long.class, "id", true, "_id");
        public final static g messageId = new g(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static g title = new g(2, String.class, "title", false, "TITLE");
        public final static g content = new g(3, String.class, "content", false, "CONTENT");
        public final static g detailUrl = new g(4, String.class, "detailUrl", false, "DETAIL_URL");
        public final static g canShare = new g(5, boolean.class, "canShare", false, "CAN_SHARE");
        public final static g readTimes = new g(6, String.class, "readTimes", false, "READ_TIMES");
        public final static g createTime = new g(7, String.class, "createTime", false, "CREATE_TIME");
        public final static g read = new g(8, boolean.class, "read", false, "READ");
        public final static g userId = new g(9, String.class, "userId", false, "USER_ID");
        public final static g receiverUserId = new g(10, String.class, "receiverUserId", false, "RECEIVER_USER_ID");
        public final static g nickName = new g(11, String.class, "nickName", false, "NICK_NAME");
        public final static g userType = new g(12, String.class, "userType", false, "USER_TYPE");
        public final static g avatar = new g(13, String.class, "avatar", false, "AVATAR");
        public final static g signature = new g(14, String.class, "signature", false, "SIGNATURE");
        public final static g userMessageType = new g(15, String.class, "userMessageType", false, "USER_MESSAGE_TYPE");
        public final static g referId = new g(16, String.class, "referId", false, "REFER_ID");
        public final static g linkId = new g(17, String.class, "linkId", false, "LINK_ID");
        public final static g userMessageId = new g(18, String.class, "userMessageId", false, "USER_MESSAGE_ID");
        public final static g imageUrls = new g(19, String.class, "imageUrls", false, "IMAGE_URLS");
    };


    public MsgInfoTableDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table does nothing instead of failing, so the
        // call can be repeated.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"msg_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"DETAIL_URL\" TEXT," + // 4: detailUrl
                "\"CAN_SHARE\" INTEGER NOT NULL ," + // 5: canShare
                "\"READ_TIMES\" TEXT," + // 6: readTimes
                "\"CREATE_TIME\" TEXT," + // 7: createTime
                "\"READ\" INTEGER NOT NULL ," + // 8: read
                "\"USER_ID\" TEXT," + // 9: userId
                "\"RECEIVER_USER_ID\" TEXT," + // 10: receiverUserId
                "\"NICK_NAME\" TEXT," + // 11: nickName
                "\"USER_TYPE\" TEXT," + // 12: userType
                "\"AVATAR\" TEXT," + // 13: avatar
                "\"SIGNATURE\" TEXT," + // 14: signature
                "\"USER_MESSAGE_TYPE\" TEXT," + // 15: userMessageType
                "\"REFER_ID\" TEXT," + // 16: referId
                "\"LINK_ID\" TEXT," + // 17: linkId
                "\"USER_MESSAGE_ID\" TEXT," + // 18: userMessageId
                "\"IMAGE_URLS\" TEXT);"); // 19: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"msg_info\"";
        db.a(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // A null _id is returned as null, not 0, so an unsaved row is not taken for key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(MsgInfoTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Writes the generated row id back into the entity, so the entity holds its key after an
     * insert.
     */
    protected final Long updateKeyAfterInsert(MsgInfoTable entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    // Base DAO hook: key of an entity
    @Override
    public Object a(Object entity) {
        return getKey((MsgInfoTable) entity);
    }

    // Base DAO hook: stores the row id after an insert
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((MsgInfoTable) entity, rowId);
    }

    protected final void bindValues(SQLiteStatement stmt, MsgInfoTable entity) {
        // Clears the previous bindings first; a null field then stays unbound and is stored as
        // NULL instead of keeping an earlier row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound, _id is NULL and SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.bindString(5, detailUrl);
        }
        // canShare is a primitive boolean and its column is NOT NULL, so it is always bound, as 1
        // or 0.
        stmt.bindLong(6, entity.getCanShare() ? 1L: 0L);
 
        String readTimes = entity.getReadTimes();
        if (readTimes != null) {
            stmt.bindString(7, readTimes);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        // read is NOT NULL like canShare and is always bound, as 1 or 0.
        stmt.bindLong(9, entity.getRead() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(10, userId);
        }
 
        String receiverUserId = entity.getReceiverUserId();
        if (receiverUserId != null) {
            stmt.bindString(11, receiverUserId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(12, nickName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(13, userType);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(15, signature);
        }
 
        String userMessageType = entity.getUserMessageType();
        if (userMessageType != null) {
            stmt.bindString(16, userMessageType);
        }
 
        String referId = entity.getReferId();
        if (referId != null) {
            stmt.bindString(17, referId);
        }
 
        String linkId = entity.getLinkId();
        if (linkId != null) {
            stmt.bindString(18, linkId);
        }
 
        String userMessageId = entity.getUserMessageId();
        if (userMessageId != null) {
            stmt.bindString(19, userMessageId);
        }
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(20, imageUrls);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MsgInfoTable) entity);
    }    

    /**
     * Same binding as the SQLiteStatement version but through the library's statement wrapper;
     * both must change together when a column is added.
     */
    protected final void bindValues(c_2 stmt, MsgInfoTable entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.a(2, messageId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.a(4, content);
        }
 
        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.a(5, detailUrl);
        }
        stmt.a(6, entity.getCanShare() ? 1L: 0L);
 
        String readTimes = entity.getReadTimes();
        if (readTimes != null) {
            stmt.a(7, readTimes);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.a(8, createTime);
        }
        stmt.a(9, entity.getRead() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(10, userId);
        }
 
        String receiverUserId = entity.getReceiverUserId();
        if (receiverUserId != null) {
            stmt.a(11, receiverUserId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.a(12, nickName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.a(13, userType);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.a(14, avatar);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.a(15, signature);
        }
 
        String userMessageType = entity.getUserMessageType();
        if (userMessageType != null) {
            stmt.a(16, userMessageType);
        }
 
        String referId = entity.getReferId();
        if (referId != null) {
            stmt.a(17, referId);
        }
 
        String linkId = entity.getLinkId();
        if (linkId != null) {
            stmt.a(18, linkId);
        }
 
        String userMessageId = entity.getUserMessageId();
        if (userMessageId != null) {
            stmt.a(19, userMessageId);
        }
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.a(20, imageUrls);
        }
    }

    @Override
    protected void a(c_2 stmt, Object entity) {
        bindValues(stmt, (MsgInfoTable) entity);
    }

    /**
     * offset is where this entity's columns begin in the cursor row, so one row can hold more than
     * one entity's columns.
     */
    public MsgInfoTable readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order 0 to 19; a property added in the wrong
        // place shifts every later value.
        MsgInfoTable entity = new MsgInfoTable(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // detailUrl
            cursor.getShort(offset + 5) != 0, // canShare
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // readTimes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createTime
            cursor.getShort(offset + 8) != 0, // read
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // receiverUserId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nickName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // signature
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userMessageType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // referId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // linkId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userMessageId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // imageUrls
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
