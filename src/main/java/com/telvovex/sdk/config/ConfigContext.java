/*
 * Asks the server for the channel's SDK config and delivers the answer to a ConfigCallback.
 */
package com.telvovex.sdk.config;

import android.content.Context;

import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.config.callback.ConfigCallback;
import com.telvovex.sdk.config.entity.NoxConfigEntity;
import com.telvovex.sdk.user.manager.UserManager;

/**
 * The channel's SDK config (whether the game may take payments, ...), asked of the server.
 */
public class ConfigContext extends BaseContext {

    public ConfigContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    public void loadConfig(ConfigCallback callback) {
        // UserManager runs the request with a null body, and the callback gets the NoxConfigEntity
        // answer through the ResultAdapter around it; nothing is kept here, so each call sends its
        // own request.
        UserManager.getInstance(this).execute(new BaseAsyncTask<NoxConfigEntity, NoxConfigEntity>(this,
                "POST:https://pay.sdkvendor.example/ws/app/config/") {
        }, null, new ResultAdapter<NoxConfigEntity>(callback));
    }
}
