package com.telvovex.sdk.user.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.share.ui.helper.InputValidator;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The user-name tab: registers user name and password through the dialog's register presenter.
 */
public class NameRegisterPresenter implements View.OnClickListener {
    private RegisterDialog dialog;
    private Context context;
    private EditText nameInput;
    private EditText passwordInput;

    public void attach(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    public void bindView(View view) {
        context = view.getContext();
        nameInput = (EditText) view.findViewById(ResourceUtils.getId(context, "et_user_name"));
        passwordInput = (EditText) view.findViewById(ResourceUtils.getId(context, "et_password"));
        view.findViewById(ResourceUtils.getId(context, "btn_register")).setOnClickListener(this);
    }

    /**
     * Nothing to stop: unlike the phone tab, this page runs no countdown.
     */
    public void release() {
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(v);
        DialogHintHelper hints = dialog.getHintHelper();
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String error = InputValidator.validateUserName(context, name);
        if (error == null) {
            error = InputValidator.validatePassword(context, password);
        }
        if (error != null) {
            hints.showError(error);
        } else if (hints.canProceed()) {
            hints.showLoading();
            KSUserEntity user = new KSUserEntity();
            user.setUserName(name);
            user.setPassword(password);
            dialog.getRegisterStore().setUser(user);
            dialog.getRegisterPresenter().register();
        }
    }
}
