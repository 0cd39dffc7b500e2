package com.telvovex.sdk.user.manager;

import com.telvovex.sdk.common.callback.ResponseCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.response.TaskRequest;
import com.telvovex.sdk.common.task.BaseAsyncTask;

/**
 * Runs a context's server tasks: the info entity goes into the request, the answer to the
 * callback.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance(BaseContext context) {
        return instance;
    }

    public <P, R> void execute(BaseAsyncTask<P, R> task, P info, ResponseCallback<R> callback) {
        task.execute(new TaskRequest(info), callback);
    }
}
