package com.telvovex.sdk.share.ui.guide;

import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.view.CompleteInfoGuideDialog;

/**
 * A guide shown in a NoxActivity: the activity and the guide's dialog, whose buttons call back
 * into the helper.
 */
public class BaseGuideHelper {
    private NoxActivity activity;
    private CompleteInfoGuideDialog dialog;

    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    public CompleteInfoGuideDialog getDialog() {
        return dialog;
    }

    public void setDialog(CompleteInfoGuideDialog dialog) {
        this.dialog = dialog;
    }
}
