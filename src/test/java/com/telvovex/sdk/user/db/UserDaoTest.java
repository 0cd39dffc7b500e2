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

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final BaseContext context = new BaseContext(null, app,
            (KSAppEntity) JsonUtils.fromJson("{\"appId\":\"10001\",\"appKey\":\"key-1\"}", KSAppEntity.class)) {
    };
    private final UserDao dao = new UserDao(context, new TaskRunner(app));

    private static KSUserEntity user(String uid, String name) {
        KSUserEntity user = new KSUserEntity();
        user.setUid(uid);
        user.setUserName(name);
        return user;
    }

    @Test
    public void clearingOneUsersAutoLoginKeepsTheOthers() {
        dao.replaceUser(user("u4", "dave001"));
        dao.replaceUser(user("u5", "erin001"));

        dao.clearAutoLogin("u5");

        assertEquals(0, dao.findByUid("u5").getAutoLogin());
        assertEquals(1, dao.findByUid("u4").getAutoLogin());
    }
}
