/*
 * Checks that a RemindInfo inserted through the generated DAO session can be found again by its
 * plan id. The test also checks that the row comes back with the id that insert returned, its
 * content and its notify time.
 */
package com.quariro.myplan.repo.db;

import static org.junit.Assert.assertEquals;

import com.quariro.myplan.model.RemindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindInfoDaoTest {

    @Test
    public void reminderIsStoredAndReadBack() {
        // DevOpenHelper opens the database file "t.db" inside the Robolectric application, and
        // newSession gives access to the DAOs on it.
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "t.db")
                .getWritableDb()).newSession();
        // The id is null, so insert assigns one and returns it.
        RemindInfo remind = new RemindInfo(null, "p1", "跑步", "NO_REPEAT", "2026-12-12 08:00", "u1");
        long id = session.getRemindInfoDao().insert(remind);

        // unique() expects at most one row with planId "p1", the one just inserted.
        RemindInfo read = session.getRemindInfoDao().queryBuilder()
                .where(RemindInfoDao.Properties.planId.eq("p1")).unique();
        assertEquals(Long.valueOf(id), read.getId());
        assertEquals("跑步", read.getContent());
        assertEquals("2026-12-12 08:00", read.getNotifyTime());
    }
}
