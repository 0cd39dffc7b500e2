package com.telvovex.sdk.share.ui.presenter;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.view.BindTelDialog;
import com.telvovex.sdk.share.ui.widget.CodeButton;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.UserInfoCallback;

/**
 * The bind-phone dialog's server calls: a code sent to the telephone of the model, then the
 * binding of that telephone with the code. The dialog has shown its loading prompt before each.
 */
public class BindTelPresenter {
    private final BindTelDialog dialog;
    private final UserContext userContext = (UserContext) ServiceLocator.get("user_context");

    public BindTelPresenter(BindTelDialog dialog) {
        this.dialog = dialog;
    }

    public void requestCode() {
        userContext.sendVerifyCode(dialog.getModel().getUser(), new UserInfoCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                dialog.getProgressController().hideLoading();
                if (result.getCode() == 0) {
                    dialog.setCodeState(CodeButton.CodeButtonState.START);
                } else {
                    dialog.getProgressController().showError(result.getMessage());
                }
            }
        });
    }

    /**
     * A bound phone closes the dialog with the bind result; a refusal is shown on it.
     */
    public void bindTelephone() {
        userContext.bindTelephone(dialog.getModel().getUser(), new UserInfoCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                dialog.getProgressController().hideLoading();
                if (result.getCode() == 0) {
                    dialog.setResult(result);
                    dialog.onConfirm();
                } else {
                    dialog.getProgressController().showError(result.getMessage());
                }
            }
        });
    }
}
