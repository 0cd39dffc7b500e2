package com.telvovex.sdk.user.ui.guide;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.callback.BindListener;
import com.telvovex.sdk.share.ui.host.DialogHost;
import com.telvovex.sdk.share.ui.view.BindTelDialog;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

/**
 * The bind-phone screen of a NoxActivity. When its dialog closes the activity ends: a login that
 * waited for the binding is handed on; otherwise the caller gets the bind result (nothing when
 * cancelled).
 */
public class BindTelFlow implements BindListener {
    private final NoxActivity activity;
    private final Result<KSUserEntity> login;

    private BindTelFlow(NoxActivity activity, Result<KSUserEntity> login) {
        this.activity = activity;
        this.login = login;
    }

    public static BindTelDialog create(NoxActivity activity, String alertText, Result<KSUserEntity> login) {
        BindTelDialog dialog = BindTelDialog.newInstance(DialogHost.from(activity));
        dialog.getModel().setAlertText(alertText);
        dialog.setListener(new BindTelFlow(activity, login));
        return dialog;
    }

    /**
     * The buttons change nothing here; the dialog's end does.
     */
    @Override
    public void onFinishClicked() {
    }

    @Override
    public void onCancelClicked() {
    }

    @Override
    public void onFinished(Result result) {
        end(result);
    }

    @Override
    public void onCancelled() {
        end(null);
    }

    private void end(Result result) {
        if (login != null) {
            LoginController.create(activity).completeLogin(login);
            return;
        }
        if (result != null) {
            activity.deliverResult(result);
        }
        activity.finish();
    }
}
