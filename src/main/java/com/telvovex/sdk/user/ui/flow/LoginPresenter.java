package com.telvovex.sdk.user.ui.flow;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.ui.guide.BindTelGuideHelper;
import com.telvovex.sdk.user.ui.store.AccountStore;
import com.telvovex.sdk.user.ui.view.LoginDialog;
import com.telvovex.sdk.user.ui.view.LoginResultHandler;

/**
 * The login dialog's work: the remembered accounts for its fields and list, the login of the
 * store's current account, and fast play. The dialog has shown its loading prompt before a call.
 */
public class LoginPresenter {
    private final LoginDialog dialog;
    private final UserContext userContext = (UserContext) ServiceLocator.get("user_context");

    public LoginPresenter(LoginDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The remembered accounts, the last used one in the fields.
     */
    public void loadAccounts() {
        AccountStore store = dialog.getAccountStore();
        store.getAccounts().clear();
        store.getAccounts().addAll(userContext.getAccounts());
        store.setCurrentAccount(store.getAccounts().isEmpty() ? null : store.getAccounts().get(0));
        dialog.fillFromLastAccount();
        dialog.refreshAccountList();
    }

    public void login() {
        userContext.superLogin(dialog.getAccountStore().getCurrentAccount(), new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                onLoginResult(result);
            }
        });
    }

    /**
     * A guest account; the guide that follows tells its name and password.
     */
    public void fastPlay() {
        userContext.fastPlay(new LoginCallback() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    dialog.getHintHelper().hideLoading();
                    BindTelGuideHelper.create(dialog.getLoginController().getActivity())
                            .showFastPlayAlert(dialog, result.getData(), result);
                } else {
                    onLoginResult(result);
                }
            }
        });
    }

    /**
     * 0 ends the login flow; 100501 opens the complete-info guide; any other answer is shown on
     * the dialog, which stays.
     */
    private void onLoginResult(final Result<KSUserEntity> result) {
        dialog.getHintHelper().hideLoading();
        if (result.getCode() == 0) {
            dialog.getLoginController().completeLogin(result);
            return;
        }
        LoginResultHandler handler = new LoginResultHandler(dialog.getLoginController().getActivity());
        handler.setCallback(new LoginResultHandler.ResultCallback() {
            @Override
            public void onError() {
                dialog.getHintHelper().showError(result.getMessage());
            }
        });
        handler.handleResult(result);
    }
}
