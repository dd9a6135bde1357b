package com.quariro.myplan.db;

import android.content.Context;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.MsgTypeTable;
import com.quariro.myplan.model.RemindInfo;
import com.quariro.myplan.repo.db.DaoMaster;
import com.quariro.myplan.repo.db.DaoSession;
import com.quariro.myplan.repo.db.MsgInfoTableDao;
import com.quariro.myplan.repo.db.MsgTypeTableDao;
import com.quariro.myplan.repo.db.RemindInfoDao;
import com.quariro.myplan.utils.AppContextHolder;

import java.util.List;

/**
 * The app's local database (greenDAO, file "myplan.db"): message types, messages and plan
 * reminders. It is opened from the Context in AppContextHolder, and opened again when that
 * Context changes.
 */
public class LocalDatabase {

    /**
     * A different file from PlanDao's "plan.db".
     */
    private static final String DB_NAME = "myplan.db";

    private static LocalDatabase instance;

    private final Context context;
    private final DaoSession session;

    private LocalDatabase(Context context) {
        this.context = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized LocalDatabase getInstance() {
        Context context = AppContextHolder.getContext();
        // Compared by reference: any other Context object from AppContextHolder opens a new helper
        // and session on the same file.
        if (instance == null || instance.context != context) {
            instance = new LocalDatabase(context);
        }
        return instance;
    }

    /**
     * One row per message type: saving a type that is already stored replaces that row. A row
     * without a type is not stored.
     */
    public synchronized void saveMsgType(MsgTypeTable msgType) {
        // Rows are found by type, so a row without one cannot be matched to an earlier row.
        if (msgType.getMessageType() == null) {
            return;
        }
        MsgTypeTableDao dao = session.getMsgTypeTableDao();
        MsgTypeTable old = dao.queryBuilder()
                .where(MsgTypeTableDao.Properties.messageType.eq(msgType.getMessageType()))
                .limit(1).unique();
        if (old != null) {
            // Taking the stored id makes insertOrReplace overwrite that row instead of adding a
            // second one.
            msgType.setId(old.getId());
        }
        dao.insertOrReplace(msgType);
    }

    /**
     * One row per message and receiver: a message fetched again replaces its row, and stays read
     * once it has been read here.
     */
    public synchronized void saveMsgInfo(MsgInfoTable msgInfo) {
        MsgInfoTableDao dao = session.getMsgInfoTableDao();
        MsgInfoTable old = dao.queryBuilder()
                .where(MsgInfoTableDao.Properties.messageId.eq(msgInfo.getMessageId()),
                        MsgInfoTableDao.Properties.receiverUserId.eq(msgInfo.getReceiverUserId()))
                .limit(1).unique();
        if (old != null) {
            msgInfo.setId(old.getId());
            // A message fetched again comes in unread, so the local read flag is carried over and
            // is never cleared.
            if (old.getRead()) {
                msgInfo.setRead(true);
            }
        }
        dao.insertOrReplace(msgInfo);
    }

    public synchronized List<MsgTypeTable> loadMsgTypes() {
        return session.getMsgTypeTableDao().queryBuilder().list();
    }

    /**
     * The logged-in user's unread messages of one type, newest first.
     */
    public synchronized List<MsgInfoTable> loadMsgInfos(String messageType) {
        // Needs MpApplication.userInfo.user to be set; otherwise this throws.
        return session.getMsgInfoTableDao().queryBuilder()
                .where(MsgInfoTableDao.Properties.receiverUserId.eq(MpApplication.userInfo.user.userId),
                        MsgInfoTableDao.Properties.userMessageType.eq(messageType),
                        MsgInfoTableDao.Properties.read.eq(false))
                .orderDesc(MsgInfoTableDao.Properties.createTime)
                .list();
    }

    public synchronized boolean isUnread(String userId, String messageType) {
        return session.getMsgInfoTableDao().queryBuilder()
                .where(MsgInfoTableDao.Properties.receiverUserId.eq(userId),
                        MsgInfoTableDao.Properties.userMessageType.eq(messageType),
                        MsgInfoTableDao.Properties.read.eq(false))
                .count() > 0;
    }

    /**
     * There is no table of read records: the logged-in user's stored row of the message is marked read.
     */
    public synchronized void saveReadRecord(String messageId, String userMessageType, String userMessageId,
                                            String createTime) {
        MsgInfoTableDao dao = session.getMsgInfoTableDao();
        // Every stored row of this message for the current user; when none is stored, nothing
        // changes. Only messageId is used to find the rows.
        List<MsgInfoTable> rows = dao.queryBuilder()
                .where(MsgInfoTableDao.Properties.messageId.eq(messageId),
                        MsgInfoTableDao.Properties.receiverUserId.eq(MpApplication.userInfo.user.userId))
                .list();
        for (MsgInfoTable row : rows) {
            row.setRead(true);
            dao.update(row);
        }
    }

    /**
     * One reminder per plan: adding it again replaces the stored one. Returns its row id.
     */
    public synchronized long addRemind(RemindInfo remind) {
        RemindInfoDao dao = session.getRemindInfoDao();
        RemindInfo old = findRemind(remind.getPlanId());
        if (old != null) {
            // Same id, so the plan's reminder row, and with it its request code, stays the same.
            remind.setId(old.getId());
        }
        return dao.insertOrReplace(remind);
    }

    /**
     * The alarm request code of a plan's reminder: its row id, or 0 when the plan has none.
     */
    public synchronized int getRequestCode(String planId) {
        RemindInfo remind = findRemind(planId);
        // The long row id is cut to an int with intValue. 0 means the plan has no reminder.
        return remind == null ? 0 : remind.getId().intValue();
    }

    public synchronized void removeRemind(String planId) {
        session.getRemindInfoDao().queryBuilder()
                .where(RemindInfoDao.Properties.planId.eq(planId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The reminders of one user, to reschedule (ReminderUtils.refreshReminders).
     */
    public synchronized List<RemindInfo> getRemindsByUserId(String userId) {
        return session.getRemindInfoDao().queryBuilder()
                .where(RemindInfoDao.Properties.userId.eq(userId))
                .list();
    }

    /**
     * limit(1) with unique gives at most one row and null when the plan has none.
     */
    private RemindInfo findRemind(String planId) {
        return session.getRemindInfoDao().queryBuilder()
                .where(RemindInfoDao.Properties.planId.eq(planId))
                .limit(1).unique();
    }
}
