package com.telvovex.sdk.user.ui.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.view.CommonDialog;
import com.telvovex.sdk.share.ui.host.DialogHost;
import com.telvovex.sdk.user.ui.model.FindPassModel;

/**
 * A find-password step: the steps' model, the flow's host and the prompts; Back returns to the
 * login dialog.
 */
public abstract class FindPassStepDialog extends CommonDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    protected final FindPassModel model = new FindPassModel();
    protected DialogHost host;
    protected DialogHintHelper promptHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setOnKeyListener(this);
        promptHelper = DialogHintHelper.getInstance(activity);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            host.finishFlow();
            return true;
        }
        return false;
    }

    public FindPassModel getModel() {
        return model;
    }

    public DialogHost getDialogHost() {
        return host;
    }

    public DialogHintHelper getPromptHelper() {
        return promptHelper;
    }
}
