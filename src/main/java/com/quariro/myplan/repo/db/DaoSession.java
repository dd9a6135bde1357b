package com.quariro.myplan.repo.db;

import com.quariro.myplan.model.MsgInfoTable;
import com.quariro.myplan.model.MsgTypeTable;
import com.quariro.myplan.model.RemindInfo;

import java.util.Map;

import org.a.a.b.d_2;
import org.a.a.c_2;

public class DaoSession extends c_2 {

    private final org.a.a.c.a_2 msgInfoTableDaoConfig;
    private final org.a.a.c.a_2 msgTypeTableDaoConfig;
    private final org.a.a.c.a_2 remindInfoDaoConfig;

    private final MsgInfoTableDao msgInfoTableDao;
    private final MsgTypeTableDao msgTypeTableDao;
    private final RemindInfoDao remindInfoDao;

    /**
     * daoConfigMap must hold an entry for every DAO class registered in DaoMaster; a missing one
     * makes get return null and the constructor throws.
     */
    public DaoSession(org.a.a.a.a_2 db, d_2 daoConfigType, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2>
            daoConfigMap) {
        super(db);

        // The copy keeps this session's identity scope setting from leaking into the shared config
        // owned by DaoMaster.
        msgInfoTableDaoConfig = daoConfigMap.get(MsgInfoTableDao.class).a();
        msgInfoTableDaoConfig.a(daoConfigType);

        msgTypeTableDaoConfig = daoConfigMap.get(MsgTypeTableDao.class).a();
        msgTypeTableDaoConfig.a(daoConfigType);

        remindInfoDaoConfig = daoConfigMap.get(RemindInfoDao.class).a();
        remindInfoDaoConfig.a(daoConfigType);

        msgInfoTableDao = new MsgInfoTableDao(msgInfoTableDaoConfig, this);
        msgTypeTableDao = new MsgTypeTableDao(msgTypeTableDaoConfig, this);
        remindInfoDao = new RemindInfoDao(remindInfoDaoConfig, this);

        // Registering by entity class lets the base session route generic insert, load and delete
        // calls to the right DAO.
        a(MsgInfoTable.class, msgInfoTableDao);
        a(MsgTypeTable.class, msgTypeTableDao);
        a(RemindInfo.class, remindInfoDao);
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
