/*
 * Fills the single BindTelGuideDialog created by create with a message and a result, then passes
 * it with the dialog now shown to DialogUtils.replace. Both alerts reuse that dialog's guide
 * content, so each call overwrites the previous message and result. close finishes the host
 * activity.
 */
package com.telvovex.sdk.user.ui.guide;

import android.app.DialogFragment;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.view.BindTelGuideDialog;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

public class BindTelGuideHelper {
    private NoxActivity activity;
    private BindTelGuideDialog dialog;


    /**
     * Use this factory rather than the constructor, since it sets both the activity and the dialog
     * that the show methods depend on.
     */
    public static BindTelGuideHelper create(NoxActivity activity) {
        BindTelGuideHelper tool = new BindTelGuideHelper();
        tool.setActivity(activity);
        tool.setDialog(BindTelGuideDialog.newInstance(tool));
        return tool;
    }

    public void close() {
        activity.finish();
    }

    public void showRegisterAlert(DialogFragment dialogFragment, Result<KSUserEntity> result) {
       String msg = activity.getResources().getString(ResourceUtils.getStringId(activity, "nox_name_register_alert_msg"));
        dialog.getGuideContent().setMessage(msg);
        dialog.getGuideContent().setResult(result);
        DialogUtils.replace(activity,dialogFragment,dialog);
    }

    public void showFastPlayAlert(DialogFragment dialogFragment, KSUserEntity entity,Result<KSUserEntity> result) {
        String userName = entity.getUserName();
        String password = entity.getPassword();
        // A null user name or password is replaced by an empty string before both are formatted,
        // in that order, into the resource message.
        if(userName == null) {
            userName = "";
        }
        if(password == null) {
            password = "";
        }
        String msg = String.format(activity.getResources().getString(ResourceUtils.getStringId(activity, "nox_fast_play_alert_msg")),userName,password);
        dialog.getGuideContent().setMessage(msg);
        dialog.getGuideContent().setResult(result);
        DialogUtils.replace(activity, dialogFragment, dialog);
    }

    public void setDialog(BindTelGuideDialog dialog) {
        this.dialog = dialog;
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }
}
