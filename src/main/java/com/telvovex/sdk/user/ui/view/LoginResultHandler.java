/*
 * Routes a login result: code 100501 opens the complete-info guide with the result's user data,
 * and any other code calls the callback's onError if one is set.
 */
package com.telvovex.sdk.user.ui.view;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.guide.CompleteInfoGuideHelper;
import com.nox.client.entity.KSUserEntity;

public class LoginResultHandler{

    private static final String TAG = LoginResultHandler.class.getName();

    private NoxActivity activity;
    private ResultCallback callback;

    public LoginResultHandler(NoxActivity noxActivity){
        this.activity = noxActivity;
    }

    public void handleResult(Result<KSUserEntity> result){
        if(result.getCode()== 100501){
            CompleteInfoGuideHelper.create(activity).showCompleteInfo(result.getData());
        }else{
            // When no callback is set, a result other than 100501 is ignored.
            if(callback!=null){
                callback.onError();
            }
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback{
        public void onError();
    }
}
