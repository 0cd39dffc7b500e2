/*
 * show keeps the login dialog and builds the register dialog, both in fields, so goBack can
 * reverse the swap later. That order matters: goBack must run on the same instance after show.
 * create makes a new controller each call, so the caller has to hold on to it.
 */
package com.telvovex.sdk.user.ui.guide;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.view.LoginDialog;
import com.telvovex.sdk.user.ui.view.RegisterDialog;

/**
 * Registering from the login dialog: the register dialog takes its place, and going back brings
 * the login dialog back.
 */
public class RegisterController {
    private final NoxActivity activity;
    /**
     * Set by show; goBack restores this same dialog instance, not a new one.
     */
    private LoginDialog loginDialog;
    private RegisterDialog registerDialog;

    private RegisterController(NoxActivity activity) {
        this.activity = activity;
    }

    public static RegisterController create(NoxActivity activity) {
        return new RegisterController(activity);
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public void show(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
        registerDialog = RegisterDialog.newInstance(this);
        DialogUtils.replace(activity, loginDialog, registerDialog);
    }

    public void goBack() {
        DialogUtils.replace(activity, registerDialog, loginDialog);
    }
}
