/*
 * Posts a launch request through UserManager and, when the server answers with code 0 and some
 * data, opens that data as a notice dialog on this context's Android context. Nothing is kept
 * between calls, so each load() sends its own request.
 */
package com.telvovex.sdk.loader;

import android.content.Context;

import com.nox.client.entity.KSAppActiveLaunchEntity;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.user.manager.UserManager;

/**
 * Loads what the app shows the player after a login: the launch notice, when the server has one.
 */
public class LoaderContext extends BaseContext {

    public LoaderContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    public void load() {
        // The task is an empty anonymous subclass of BaseAsyncTask, and null is passed as its
        // input.
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSAppActiveLaunchEntity, KSAppActiveLaunchEntity>(this,
                "POST:https://pay.sdkvendor.example/ws/app/launch/") {
        }, null, new ResultAdapter<KSAppActiveLaunchEntity>(new FinishCallback<KSAppActiveLaunchEntity>() {
            @Override
            public void finish(Result<KSAppActiveLaunchEntity> result) {
                // A non-zero code or missing data ends quietly: no notice is opened and no error
                // is shown.
                if (result.getCode() == 0 && result.getData() != null) {
                    DialogLauncher.getInstance().openNotice(getContext(), result.getData(), null);
                }
            }
        }));
    }
}
