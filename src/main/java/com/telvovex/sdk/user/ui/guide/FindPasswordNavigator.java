package com.telvovex.sdk.user.ui.guide;

import android.app.Activity;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.share.ui.host.DialogHost;
import com.telvovex.sdk.user.ui.view.FindPassInputTelDialog;
import com.telvovex.sdk.user.ui.view.FindPassVerifyDialog;
import com.telvovex.sdk.user.ui.view.LoginDialog;

/**
 * The find-password steps, from the login dialog: the telephone, then the code and the new
 * password; their DialogHost brings the login dialog back at the end.
 */
public class FindPasswordNavigator {
    private final Activity activity;

    private FindPasswordNavigator(Activity activity) {
        this.activity = activity;
    }

    public static FindPasswordNavigator create(Activity activity) {
        return new FindPasswordNavigator(activity);
    }

    public void show(LoginDialog loginDialog) {
        DialogHost host = DialogHost.from(activity);
        host.startFlow(loginDialog, FindPassInputTelDialog.newInstance(host));
    }

    /**
     * The code has gone to the user's telephone: the verify step takes the phone step's place.
     */
    public void openVerifyDialog(FindPassInputTelDialog dialog, KSUserEntity user) {
        dialog.getDialogHost().showNext(FindPassVerifyDialog.newInstance(dialog.getDialogHost(), user));
    }
}
