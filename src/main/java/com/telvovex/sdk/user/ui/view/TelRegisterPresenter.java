package com.telvovex.sdk.user.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.helper.InputValidator;
import com.telvovex.sdk.share.ui.widget.CodeButton;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The phone tab: asks for a code for the telephone, then registers telephone, code and password
 * through the dialog's register presenter.
 */
public class TelRegisterPresenter implements View.OnClickListener {
    private final UserContext userContext = (UserContext) ServiceLocator.get("user_context");
    private RegisterDialog dialog;
    private Context context;
    private EditText telInput;
    private EditText codeInput;
    private EditText passwordInput;
    private CodeButton codeButton;

    public void attach(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    public void bindView(View view) {
        context = view.getContext();
        telInput = (EditText) view.findViewById(ResourceUtils.getId(context, "et_tel"));
        codeInput = (EditText) view.findViewById(ResourceUtils.getId(context, "et_code"));
        passwordInput = (EditText) view.findViewById(ResourceUtils.getId(context, "et_password"));
        codeButton = (CodeButton) view.findViewById(ResourceUtils.getId(context, "btn_code"));
        codeButton.setOnClickListener(this);
        view.findViewById(ResourceUtils.getId(context, "btn_register")).setOnClickListener(this);
    }

    public void release() {
        if (codeButton != null) {
            codeButton.stopTimer();
        }
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(v);
        final DialogHintHelper hints = dialog.getHintHelper();
        String tel = telInput.getText().toString().trim();
        String error = InputValidator.validatePhone(context, tel);
        if (error == null && v == codeButton) {
            if (hints.canProceed()) {
                hints.showLoading();
                KSUserEntity user = new KSUserEntity();
                user.setTelephone(tel);
                userContext.sendVerifyCode(user, new UserInfoCallback() {
                    @Override
                    public void finish(Result<KSUserEntity> result) {
                        hints.hideLoading();
                        if (result.getCode() == 0) {
                            codeButton.setState(CodeButton.CodeButtonState.START);
                        } else {
                            hints.showError(result.getMessage());
                        }
                    }
                });
            }
            return;
        }
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (error == null) {
            error = InputValidator.validateCode(context, code);
        }
        if (error == null) {
            error = InputValidator.validatePassword(context, password);
        }
        if (error != null) {
            hints.showError(error);
        } else if (hints.canProceed()) {
            hints.showLoading();
            KSUserEntity user = new KSUserEntity();
            user.setTelephone(tel);
            user.setDynamicCode(code);
            user.setPassword(password);
            dialog.getRegisterStore().setUser(user);
            dialog.getRegisterPresenter().register();
        }
    }
}
