/*
 * Tests UserDao's user store under Robolectric's application: saving, finding, updating and
 * deleting users, and how records written under one app key read back under another. Each test
 * gets a new dao over a context whose app entity is parsed from JSON with appKey key-1. The tests
 * show that an update without a password keeps the stored one, that only uid and name survive
 * under another app's key, and that clearing auto login affects a single user.
 */
package com.telvovex.sdk.user.db;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.runner.TaskRunner;
import com.telvovex.sdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Anonymous subclass of BaseContext over the test application; its appKey differs from the
     * key-2 context built in the fallback test.
     */
    private final BaseContext context = new BaseContext(null, app,
            (KSAppEntity) JsonUtils.fromJson("{\"appId\":\"10001\",\"appKey\":\"key-1\"}", KSAppEntity.class)) {
    };
    private final UserDao dao = new UserDao(context, new TaskRunner(app));

    private static KSUserEntity user(String uid, String name) {
        // A user without a password, used to show that updates and auto-login flags don't need
        // one.
        return user(uid, name, null);
    }

    private static KSUserEntity user(String uid, String name, String password) {
        KSUserEntity user = new KSUserEntity();
        user.setUid(uid);
        user.setUserName(name);
        user.setPassword(password);
        return user;
    }

    @Test
    public void storesFindsAndReplacesUsersWithTheirPasswords() throws Exception {
        dao.replaceUser(user("u1", "alice01", "pw-alice"));
        // findLastUser should return the most recent write; the pause keeps the two writes from
        // sharing a timestamp, so u2 is clearly the later one.
        Thread.sleep(5);
        dao.replaceUser(user("u2", "bob0001", "pw-bob"));

        UserRecord last = dao.findLastUser();
        assertEquals("u2", last.getUid());
        assertEquals("pw-bob", last.getEntity().getPassword());
        assertEquals("pw-alice", dao.findByName("alice01").getEntity().getPassword());

        Thread.sleep(5);
        // An update whose password is null still leaves pw-alice stored, and it makes u1 the last
        // user again.
        dao.updateUser(user("u1", "alice01"));
        assertEquals("pw-alice", dao.findByUid("u1").getEntity().getPassword());
        assertEquals("u1", dao.findLastUser().getUid());
        assertEquals(2, dao.findAll().size());

        dao.deleteUser("u1");
        // After deletion a lookup still returns a record, but with a null entity.
        assertNull(dao.findByUid("u1").getEntity());
        assertEquals(1, dao.findAll().size());
    }

    @Test
    public void dataUnderAnotherAppKeyFallsBackToUidAndName() {
        dao.replaceUser(user("u3", "carol01", "pw-carol"));
        BaseContext otherApp = new BaseContext(null, app,
                (KSAppEntity) JsonUtils.fromJson("{\"appId\":\"10002\",\"appKey\":\"key-2\"}", KSAppEntity.class)) {
        };

        // A second dao using key-2 reads the row written under key-1; the name comes back but the
        // password doesn't.
        UserRecord record = new UserDao(otherApp, new TaskRunner(app)).findByUid("u3");

        assertEquals("carol01", record.getEntity().getUserName());
        assertNull(record.getEntity().getPassword());
    }

    @Test
    public void clearingOneUsersAutoLoginKeepsTheOthers() {
        // Newly replaced users start with autoLogin 1, as the final assertion for u4 shows.
        dao.replaceUser(user("u4", "dave001"));
        dao.replaceUser(user("u5", "erin001"));

        dao.clearAutoLogin("u5");

        assertEquals(0, dao.findByUid("u5").getAutoLogin());
        assertEquals(1, dao.findByUid("u4").getAutoLogin());
    }
}
