package com.telvovex.sdk.user.request;

import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.task.BaseAsyncTask;

/**
 * The online report of a logged-in user: type 1 is the heartbeat that counts play time, type 2
 * the probe that only tells the server the user is still online.
 */
public class UserRequest extends BaseAsyncTask<KSUserHeartBeatEntity, KSUserHeartBeatEntity> {

    public UserRequest(BaseContext context, String taskId) {
        super(context, taskId);
    }

    public static UserRequest create(BaseContext context, int type) {
        return new UserRequest(context, "POST:https://pay.sdkvendor.example/ws/user/heartBeat/?type=" + type);
    }
}
