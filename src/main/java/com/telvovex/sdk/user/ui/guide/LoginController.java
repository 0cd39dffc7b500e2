package com.telvovex.sdk.user.ui.guide;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.flow.AutoLoginController;
import com.telvovex.sdk.user.ui.view.AutoLoginPrompt;
import com.telvovex.sdk.user.ui.view.LoginDialog;

/**
 * The login flow of a NoxActivity: the login dialog or the auto-login prompt, and the end of the
 * flow, which hands the login to the activity's caller.
 */
public class LoginController {
    private final NoxActivity activity;
    private AutoLoginPrompt autoLoginPrompt;

    private LoginController(NoxActivity activity) {
        this.activity = activity;
    }

    public static LoginController create(NoxActivity activity) {
        return new LoginController(activity);
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public void show() {
        DialogUtils.show(activity, LoginDialog.newInstance(this));
    }

    /**
     * Shows the prompt for the remembered user and logs in with the remembered credentials.
     */
    public void showAutoLogin(KSUserEntity user) {
        autoLoginPrompt = AutoLoginPrompt.newInstance(this, user);
        DialogUtils.show(activity, autoLoginPrompt);
        new AutoLoginController(autoLoginPrompt).startAutoLogin();
    }

    /**
     * The auto login failed or the player switches account: the login dialog takes the prompt's
     * place.
     */
    public void onAutoLoginFailed() {
        DialogUtils.replace(activity, autoLoginPrompt, LoginDialog.newInstance(this));
        autoLoginPrompt = null;
    }

    /**
     * The auto login has been handed on; the prompt's part is over.
     */
    public void onAutoLoginSucceeded() {
        autoLoginPrompt = null;
    }

    /**
     * Hands the login to the caller and ends the flow; the user is then checked (real name,
     * anti-indulgence) and the online reports start.
     */
    public void completeLogin(Result<KSUserEntity> result) {
        activity.onLoginSuccess(result);
        CompleteInfoGuideHelper.create(activity).getCheckTask().execute();
    }

    /**
     * The player leaves the complete-info guide for later: the login goes on, and the user
     * center, where the info can be completed, opens.
     */
    public void showUserCenter(KSUserEntity user) {
        Result<KSUserEntity> result = new Result<KSUserEntity>(0);
        result.setData(user);
        completeLogin(result);
        DialogLauncher.getInstance().openUserCenter(activity);
    }

    public void finish() {
        activity.finish();
    }
}
