package com.telvovex.sdk.user.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.share.ui.helper.InputValidator;
import com.telvovex.sdk.share.ui.host.DialogHost;
import com.telvovex.sdk.share.ui.widget.CodeButton;
import com.telvovex.sdk.user.ui.flow.FindPassVerifyController;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * Find password, step 2: the code sent to the telephone and the new password. Back, and a reset
 * password, return to the login dialog.
 */
public class FindPassVerifyDialog extends FindPassStepDialog {
    private FindPassVerifyController controller;
    private EditText codeInput;
    private EditText passwordInput;
    private CodeButton codeButton;

    public static FindPassVerifyDialog newInstance(DialogHost host, KSUserEntity user) {
        FindPassVerifyDialog dialog = new FindPassVerifyDialog();
        dialog.host = host;
        dialog.model.setUser(user);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_view_find_pass_verify"), container, false);
        setCancelable(false);
        ((TextView) rootView.findViewById(ResourceUtils.getId(context, "tv_tel"))).setText(
                getString(ResourceUtils.getStringId(context, "nox_code_sent_to"), model.getUser().getTelephone()));
        codeInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "et_code"));
        passwordInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "et_password"));
        codeButton = (CodeButton) rootView.findViewById(ResourceUtils.getId(context, "btn_code"));
        codeButton.setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(context, "btn_submit")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(context, "btn_back")).setOnClickListener(this);
        controller = new FindPassVerifyController(this);
        // the phone step has just sent a code
        codeButton.setState(CodeButton.CodeButtonState.START);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        codeButton.stopTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(context, "btn_back")) {
            host.finishFlow();
        } else if (id == ResourceUtils.getId(context, "btn_code")) {
            controller.sendCode();
        } else {
            KeyboardUtils.hideSoftInput(rootView);
            String code = codeInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            String error = InputValidator.validateCode(context, code);
            if (error == null) {
                error = InputValidator.validatePassword(context, password);
            }
            if (error != null) {
                promptHelper.showError(error);
            } else if (promptHelper.canProceed()) {
                model.getUser().setDynamicCode(code);
                model.getUser().setPassword(password);
                controller.submit();
            }
        }
    }

    public void setCodeButtonState(CodeButton.CodeButtonState state) {
        codeButton.setState(state);
    }
}
