package com.telvovex.sdk.user.ui.flow;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.ui.guide.BindTelGuideHelper;
import com.telvovex.sdk.user.ui.guide.LoginController;
import com.telvovex.sdk.user.ui.view.RegisterDialog;

/**
 * Registers the register store's account (a tab filled it in and showed the loading prompt). The
 * new account is logged in: by phone the login ends the flow; by name the bind-phone guide comes
 * first. A refusal is shown on the dialog.
 */
public class RegisterPresenter {
    private final RegisterDialog dialog;
    private final UserContext userContext = (UserContext) ServiceLocator.get("user_context");

    public RegisterPresenter(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    public void register() {
        final KSUserEntity user = dialog.getRegisterStore().getUser();
        userContext.register(user, new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                dialog.getHintHelper().hideLoading();
                NoxActivity activity = dialog.getRegisterController().getActivity();
                if (result.getCode() != 0) {
                    dialog.getHintHelper().showError(result.getMessage());
                } else if (user.getTelephone() == null) {
                    BindTelGuideHelper.create(activity).showRegisterAlert(dialog, result);
                } else {
                    LoginController.create(activity).completeLogin(result);
                }
            }
        });
    }
}
