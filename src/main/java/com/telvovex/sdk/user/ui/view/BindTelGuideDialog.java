package com.telvovex.sdk.user.ui.view;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.share.ui.guide.BaseGuideDialog;
import com.telvovex.sdk.share.ui.model.GuideContent;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.guide.BindTelFlow;
import com.telvovex.sdk.user.ui.guide.BindTelGuideHelper;
import com.telvovex.sdk.user.ui.guide.LoginController;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * Advises a new account to bind a phone before the game starts: "later" hands the login on at
 * once; "bind now" opens the bind-phone dialog, after which the login is handed on.
 */
public class BindTelGuideDialog extends BaseGuideDialog {
    private final GuideContent content = new GuideContent();
    private BindTelGuideHelper helper;

    public static BindTelGuideDialog newInstance(BindTelGuideHelper helper) {
        BindTelGuideDialog dialog = new BindTelGuideDialog();
        dialog.helper = helper;
        NoxActivity activity = helper.getActivity();
        dialog.content.setCancelText(activity.getString(ResourceUtils.getStringId(activity, "nox_later")));
        dialog.content.setConfirmText(activity.getString(ResourceUtils.getStringId(activity, "nox_bind_now")));
        return dialog;
    }

    @Override
    public GuideContent getGuideContent() {
        return content;
    }

    @Override
    protected void onCancelClicked() {
        LoginController.create(helper.getActivity()).completeLogin(content.getResult());
    }

    @Override
    protected void onConfirmClicked() {
        DialogUtils.replace(helper.getActivity(), this, BindTelFlow.create(helper.getActivity(), null, content.getResult()));
    }
}
