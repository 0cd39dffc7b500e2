package com.telvovex.sdk.user.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.share.ui.helper.InputValidator;
import com.telvovex.sdk.share.ui.host.DialogHost;
import com.telvovex.sdk.user.ui.flow.FindPassInputTelController;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * Find password, step 1: the telephone of the account. A registered telephone gets a code and the
 * verify step follows; back returns to the login dialog.
 */
public class FindPassInputTelDialog extends FindPassStepDialog {
    private FindPassInputTelController controller;
    private EditText telInput;

    public static FindPassInputTelDialog newInstance(DialogHost host) {
        FindPassInputTelDialog dialog = new FindPassInputTelDialog();
        dialog.host = host;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, "nox_view_find_pass_tel"), container, false);
        setCancelable(false);
        telInput = (EditText) rootView.findViewById(ResourceUtils.getId(context, "et_tel"));
        rootView.findViewById(ResourceUtils.getId(context, "btn_next")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(context, "btn_back")).setOnClickListener(this);
        controller = new FindPassInputTelController(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller.load();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(context, "btn_back")) {
            host.finishFlow();
            return;
        }
        KeyboardUtils.hideSoftInput(rootView);
        String tel = telInput.getText().toString().trim();
        String error = InputValidator.validatePhone(context, tel);
        if (error != null) {
            promptHelper.showError(error);
        } else if (promptHelper.canProceed()) {
            model.getUser().setTelephone(tel);
            controller.checkPhone();
        }
    }

    /**
     * Shows the model again: the telephone being recovered.
     */
    public void refreshView() {
        if (model.getUser().getTelephone() != null) {
            telInput.setText(model.getUser().getTelephone());
        }
    }
}
