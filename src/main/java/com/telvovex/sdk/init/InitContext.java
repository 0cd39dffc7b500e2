package com.telvovex.sdk.init;

import android.content.Context;

import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSThirdAppEntity;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.init.callback.InitCallback;
import com.telvovex.sdk.init.callback.PostInitCallback;
import com.telvovex.sdk.user.manager.UserManager;

/**
 * Registers the app with the server: the server knows the app by its id and checks its key.
 */
public class InitContext extends BaseContext {
    public static final int INIT_SUCCESS = 1005;

    public InitContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    /**
     * Success is reported as 1005 with the app's details from the server filled in; a refusal
     * keeps the server's code. The request is encrypted under the app key, which the server checks
     * by decrypting it; the answer is not signed yet, because the key is what is being checked.
     */
    public void init(final KSAppEntity app, final InitCallback callback) {
        BaseAsyncTask<KSAppEntity, KSAppEntity> task = new BaseAsyncTask<KSAppEntity, KSAppEntity>(this,
                "POST:https://pay.sdkvendor.example/ws/app/init/") {
        };
        task.disableSignCheck();
        UserManager.getInstance(this).execute(task, copyAppEntity(), new ResultAdapter<KSAppEntity>(new FinishCallback<KSAppEntity>() {
            @Override
            public void finish(Result<KSAppEntity> result) {
                if (result.getCode() == 0) {
                    KSAppEntity server = result.getData();
                    app.setAppName(server.getAppName());
                    app.setPackageName(server.getPackageName());
                    app.setChannelNum(server.getChannelNum());
                    result.setCode(INIT_SUCCESS);
                    result.setData(app);
                }
                notifyResult(callback, result);
            }
        }));
    }

    /**
     * A channel plugin registers its own app (its id and the channel's param) after init.
     */
    public void postInit(KSThirdAppEntity app, String param, PostInitCallback callback) {
        app.setParam(param);
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSThirdAppEntity, KSThirdAppEntity>(this,
                "POST:https://pay.sdkvendor.example/ws/app/postInit/") {
        }, app, new ResultAdapter<KSThirdAppEntity>(callback));
    }
}
