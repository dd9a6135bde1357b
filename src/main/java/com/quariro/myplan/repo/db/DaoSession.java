/*
 * Builds one DAO for each of the three tables from the configs a DaoMaster registered. Each DAO
 * gets its own cloned config, with an identity scope of the requested type. Each DAO is registered
 * under its entity class, so the session's inherited generic methods can find it. The configs and
 * DAOs are final and fixed for the session's life, and callers reach the DAOs through the getters.
 */
package com.quariro.myplan.repo.db;

import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.MsgTypeTable;
import com.quariro.myplan.model.RemindInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig msgInfoTableDaoConfig;
    private final DaoConfig msgTypeTableDaoConfig;
    private final DaoConfig remindInfoDaoConfig;

    private final MsgInfoTableDao msgInfoTableDao;
    private final MsgTypeTableDao msgTypeTableDao;
    private final RemindInfoDao remindInfoDao;

    public DaoSession(Database db, IdentityScopeType daoConfigType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The registered config is cloned before its identity scope is set. This means the scope
        // is initialized on this session's copy rather than on the map entry other sessions also
        // clone from.
        msgInfoTableDaoConfig = daoConfigMap.get(MsgInfoTableDao.class).clone();
        msgInfoTableDaoConfig.initIdentityScope(daoConfigType);

        msgTypeTableDaoConfig = daoConfigMap.get(MsgTypeTableDao.class).clone();
        msgTypeTableDaoConfig.initIdentityScope(daoConfigType);

        remindInfoDaoConfig = daoConfigMap.get(RemindInfoDao.class).clone();
        remindInfoDaoConfig.initIdentityScope(daoConfigType);

        // The DAOs are built only after every config has its scope. Each DAO receives this session
        // as its owner.
        msgInfoTableDao = new MsgInfoTableDao(msgInfoTableDaoConfig, this);
        msgTypeTableDao = new MsgTypeTableDao(msgTypeTableDaoConfig, this);
        remindInfoDao = new RemindInfoDao(remindInfoDaoConfig, this);

        // Mapping entity class to DAO lets inherited calls such as insert(entity) choose the right
        // DAO from the entity's class.
        registerDao(MsgInfoTable.class, msgInfoTableDao);
        registerDao(MsgTypeTable.class, msgTypeTableDao);
        registerDao(RemindInfo.class, remindInfoDao);
    }
    
    public MsgInfoTableDao getMsgInfoTableDao() {
        return msgInfoTableDao;
    }

    public MsgTypeTableDao getMsgTypeTableDao() {
        return msgTypeTableDao;
    }

    public RemindInfoDao getRemindInfoDao() {
        return remindInfoDao;
    }

}
