/*
 * Maps MsgInfoTable entities to rows of the SQLite table msg_info through greenDAO's AbstractDao,
 * with a Long id as key. The schema in createTable, the ordinals in Properties, the bind indexes
 * in both bindValues overloads and the cursor offsets in both readEntity methods all follow one
 * column order, id then nineteen more columns, so they must change together. Writes go through
 * bindValues, then updateKeyAfterInsert copies the new row id back. Reads turn one cursor row into
 * a new entity or refill an existing one.
 */
package com.quariro.myplan.repo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quariro.myplan.model.MsgInfoTable;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class MsgInfoTableDao extends org.greenrobot.greendao.AbstractDao<MsgInfoTable, Long> {

    /**
     * Must match the table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "msg_info";

    /**
     * Each Property gives the column ordinal, Java type, entity field name, primary-key flag and
     * column name. The ordinal is the column's position in the table: it is the cursor offset that
     * readEntity adds and one less than the 1-based bind index. For example, imageUrls has ordinal
     * 19 and bind index 20.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property messageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property detailUrl = new Property(4, String.class, "detailUrl", false, "DETAIL_URL");
        /**
         * Declared with primitive boolean, which is why its column is INTEGER NOT NULL and is
         * bound on every write.
         */
        public final static Property canShare = new Property(5, boolean.class, "canShare", false, "CAN_SHARE");
        public final static Property readTimes = new Property(6, String.class, "readTimes", false, "READ_TIMES");
        public final static Property createTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
        public final static Property read = new Property(8, boolean.class, "read", false, "READ");
        public final static Property userId = new Property(9, String.class, "userId", false, "USER_ID");
        public final static Property receiverUserId = new Property(10, String.class, "receiverUserId", false, "RECEIVER_USER_ID");
        public final static Property nickName = new Property(11, String.class, "nickName", false, "NICK_NAME");
        public final static Property userType = new Property(12, String.class, "userType", false, "USER_TYPE");
        public final static Property avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public final static Property signature = new Property(14, String.class, "signature", false, "SIGNATURE");
        public final static Property userMessageType = new Property(15, String.class, "userMessageType", false, "USER_MESSAGE_TYPE");
        public final static Property referId = new Property(16, String.class, "referId", false, "REFER_ID");
        public final static Property linkId = new Property(17, String.class, "linkId", false, "LINK_ID");
        public final static Property userMessageId = new Property(18, String.class, "userMessageId", false, "USER_MESSAGE_ID");
        public final static Property imageUrls = new Property(19, String.class, "imageUrls", false, "IMAGE_URLS");
    };


    /**
     * Hands the config and session to AbstractDao, which uses them to run the statements built
     * from this class's bind and read methods.
     */
    public MsgInfoTableDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the SQL well formed once it is joined to
        // the table name; with false the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here sets the positions used everywhere else in this class. _id is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so a row inserted with no id bound gets a fresh rowid.
        // CAN_SHARE and READ are the only NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"msg_info\" (" +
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
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is absent instead of being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"msg_info\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the row's first entity column, at position offset. A SQL NULL gives a
        // null Long instead of getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(MsgInfoTable entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected final Long updateKeyAfterInsert(MsgInfoTable entity, long rowId) {
        // Runs after an insert so the entity carries the rowid SQLite assigned. A later update or
        // delete then finds the row by this id.
        entity.setId(rowId);
        return rowId;
    }
    
    protected final void bindValues(SQLiteStatement stmt, MsgInfoTable entity) {
        // Resets every parameter to NULL first. Null fields below are skipped instead of bound, so
        // without this a reused statement would keep the previous entity's value in those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column picks the id on insert.
        if (id != null) {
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
        // Always bound, because the column is NOT NULL. true is stored as 1 and false as 0.
        stmt.bindLong(6, entity.getCanShare() ? 1L: 0L);
 
        String readTimes = entity.getReadTimes();
        if (readTimes != null) {
            stmt.bindString(7, readTimes);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        // Same 1 and 0 encoding as canShare, at bind index 9 for ordinal 8.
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
 
        // The last column, at ordinal 19, is bound at index 20. Adding a field means extending
        // both overloads and the schema in the same order.
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(20, imageUrls);
        }
    }

    /**
     * Binds exactly the same values as the SQLiteStatement overload, through greenDAO's statement
     * wrapper. The two must stay in step, or rows would differ depending on which statement type
     * writes them.
     */
    protected final void bindValues(DatabaseStatement stmt, MsgInfoTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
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
        stmt.bindLong(6, entity.getCanShare() ? 1L: 0L);
 
        String readTimes = entity.getReadTimes();
        if (readTimes != null) {
            stmt.bindString(7, readTimes);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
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

    /**
     * Builds a new entity by passing every column to the constructor in ordinal order. The offset
     * lets the entity's columns start anywhere in the row: with offset 3, id comes from column 3
     * and imageUrls from column 22.
     */
    public MsgInfoTable readEntity(Cursor cursor, int offset) {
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

    public void readEntity(Cursor cursor, MsgInfoTable entity, int offset) {
        // Fills an existing instance in place, through setters, in place of making a new one.
        // Every field is overwritten, including with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDetailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCanShare(cursor.getShort(offset + 5) != 0);
        entity.setReadTimes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRead(cursor.getShort(offset + 8) != 0);
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReceiverUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNickName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSignature(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserMessageType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReferId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLinkId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserMessageId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setImageUrls(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    public boolean hasKey(MsgInfoTable entity) {
        // False for an entity whose id is still null. That holds before insert, or whenever the id
        // was cleared. A null entity throws here, unlike getKey.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may run update on existing rows of this entity.
        return true;
    }

}
