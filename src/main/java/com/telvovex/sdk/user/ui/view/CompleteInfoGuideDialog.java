package com.telvovex.sdk.user.ui.view;

import com.telvovex.sdk.share.ui.guide.BaseGuideDialog;
import com.telvovex.sdk.user.ui.guide.CompleteInfoGuideHelper;
import com.telvovex.sdk.user.ui.model.CompleteInfoGuideModel;

/**
 * Asks the logged-in user to complete the account's info: confirm opens the info web page, cancel
 * leaves it for the user center.
 */
public class CompleteInfoGuideDialog extends BaseGuideDialog {
    private final CompleteInfoGuideModel content = new CompleteInfoGuideModel();
    private CompleteInfoGuideHelper controller;

    public static CompleteInfoGuideDialog newInstance(CompleteInfoGuideHelper helper) {
        CompleteInfoGuideDialog dialog = new CompleteInfoGuideDialog();
        dialog.controller = helper;
        return dialog;
    }

    @Override
    public CompleteInfoGuideModel getGuideContent() {
        return content;
    }

    public CompleteInfoGuideHelper getController() {
        return controller;
    }

    @Override
    protected void onCancelClicked() {
        controller.openUserCenter();
    }

    @Override
    protected void onConfirmClicked() {
        controller.openCompleteInfoWeb();
    }
}
