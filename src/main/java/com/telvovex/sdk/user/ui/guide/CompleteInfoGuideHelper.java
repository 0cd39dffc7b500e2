package com.telvovex.sdk.user.ui.guide;

import android.content.res.Resources;
import android.os.Handler;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.listener.ViewListener;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.guide.BaseGuideHelper;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.callback.UserCheckCallback;
import com.telvovex.sdk.user.ui.model.CompleteInfoGuideModel;
import com.telvovex.sdk.user.ui.view.CompleteInfoGuideDialog;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;

/**
 * Guides a user to complete account information and then keeps the online check going.
 * showCompleteInfo fills and shows the guide dialog, whose actions open either the user center or
 * a web page. When that page closes, the activity delivers result 0 and finishes, and one second
 * later the check task runs. The check task calls UserContext.checkUser and records in incomplete
 * whether information is still missing. On success it starts the heartbeat task, which passes that
 * flag to startHeartBeat; both tasks are created lazily and cached.
 */
public class CompleteInfoGuideHelper extends BaseGuideHelper {


    /**
     * Sets the activity and a guide dialog bound to this helper; the other methods use both.
     */
    public static CompleteInfoGuideHelper create(NoxActivity activity) {
        CompleteInfoGuideHelper tool = new CompleteInfoGuideHelper();
        tool.setActivity(activity);
        tool.setDialog(CompleteInfoGuideDialog.newInstance(tool));
        return tool;
    }

    /**
     * Set by the check callback, true for code 10160 and false for code 0, and read by the
     * heartbeat task when it starts the heartbeat.
     */
    private boolean incomplete = false;

    private Task checkTask;
    private Task heartBeatTask;

    /**
     * 提醒信息是否完整
     */
    public void showCompleteInfo(KSUserEntity entity) {
        Resources res = getActivity().getResources();
        getDialog().getGuideContent().setMessage(res.getString(ResourceUtils.getStringId(getActivity(), "nox_before_game_complete_info")));
        getDialog().getGuideContent().setCancelText(res.getString(ResourceUtils.getStringId(getActivity(), "nox_cancel")));
        getDialog().getGuideContent().setConfirmText(res.getString(ResourceUtils.getStringId(getActivity(), "nox_complete_info")));
        ((CompleteInfoGuideModel)getDialog().getGuideContent()).setUser(entity);
        DialogUtils.show(getActivity(), getDialog());
    }

    /**
     * close the dialog, open user center
     */
    public void openUserCenter() {
        // Dismisses the dialog before handing over to the user center.
        DialogUtils.dismiss(getDialog().getActivity(), getDialog());

        UserContext currentUserContext = (UserContext) ServiceLocator
                .get("user_context");

        // Opens the user center for the user held by the registered UserContext, not the user
        // stored in the dialog model.
        LoginController.create(getActivity()).showUserCenter(currentUserContext.getUser());
    }

    /**
     * complete info, open info webview
     */
    public void openCompleteInfoWeb() {
        Resources res = getActivity().getResources();

        // Opens the completion page with the same title string as the confirm button, for the user
        // stored by showCompleteInfo.
        DialogLauncher.getInstance().openWebView(getActivity(), "https://passport.vendor.example/usercenter/rest/index/sdk/basic/",
                res.getString(ResourceUtils.getStringId(getActivity(), "nox_complete_info")),
                ((CompleteInfoGuideModel)getDialog().getGuideContent())
                        .getUser(),
                new ViewListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onLoad() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onClose() {
                        // Delivers result 0 to the dialog controller's activity and finishes it
                        // before the re-check is scheduled.
                        getDialog().getController().getActivity().deliverResult(new Result(0));
                        getDialog().getController().getActivity().finish();
                        // re-check the user once the web page has closed
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 1000 ms after the page closes, on the thread that ran
                                // onClose, because the Handler is created there.
                                getCheckTask().execute();
                            }
                        }, 1000);
                    }
                });
    }


    /**
     * Built once and cached, so later calls return the same Task.
     */
    public Task getCheckTask() {
        if (checkTask == null) {
            checkTask = new Task<KSUserCheckEntity>() {

                private UserCheckCallback createCallback() {
                    return new UserCheckCallback() {
                        @Override
                        public void finish(Result<KSUserCheckEntity> result) {
                            // Codes 0 and 10160 both count as success and lead to the heartbeat;
                            // they differ only in the incomplete flag. Codes 10156 to 10159, 10012
                            // and 10013 are treated as restricted. Any other code goes to
                            // onFailure, which does nothing here.
                            if (result.getCode() == 0) {
                                // success
                                incomplete = false;
                                onSuccess(result);
                            } else if (result.getCode() == 10156
                                    || result.getCode() == 10157
                                    || result.getCode() == 10158
                                    || result.getCode() == 10159
                                    || result.getCode() == 10012
                                    || result.getCode() == 10013) {
                                onRestricted(result);
                            } else if (result.getCode() == 10160) {
                                // info incomplete
                                incomplete = true;
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                }

                @Override
                public void execute() {
                    // onStart is empty here, so execute goes straight to checkUser.
                    onStart();
                    UserContext currentUserContext = (UserContext) ServiceLocator
                            .get("user_context");

                    currentUserContext.checkUser(createCallback());
                }

                public void onSuccess(Result<KSUserCheckEntity> result) {
                    // Every successful check leads to the heartbeat task, which reads the
                    // incomplete value just set.
                    getHeartBeatTask().execute();
                }


                /**
                 * start in progress
                 */
                public void onStart() {

                }

                /**
                 * check failed
                 * @param result
                 */
                public void onFailure(Result<KSUserCheckEntity> result) {

                }

                /**
                 * shows the anti-indulgence message for a restricted check result
                 * @param result
                 */
                public void onRestricted(Result<KSUserCheckEntity> result) {
                    UserContext currentUserContext = (UserContext) ServiceLocator
                            .get("user_context");
                    // For codes 10156 to 10159 the detail message replaces the plain message; for
                    // 10012 and 10013 the plain message is shown.
                    String msg = result.getMessage();
                    if (result.getCode() == 10156
                            || result.getCode() == 10157
                            || result.getCode() == 10158
                            || result.getCode() == 10159) {
                        msg = result.getDetailMessage();
                    }
                    // The dialog is opened with the UserContext's context, not with this helper's
                    // activity.
                    DialogLauncher.getInstance().openAntiIndulgence(
                            currentUserContext.getContext(), msg);
                }
            };
        }
        return checkTask;
    }

    public Task getHeartBeatTask() {
        // Like the check task, this task is created once and cached.
        if (heartBeatTask == null) {
            heartBeatTask = new Task() {

                private HeartBeatCallback createCallback() {
                    return new HeartBeatCallback() {
                        @Override
                        public void finish(Result<KSUserHeartBeatEntity> result) {
                            // Only code 0 counts as success, and codes 10156 to 10158 go to
                            // onRestricted while every other code goes to onFailure. All three
                            // handlers are empty here.
                            if (result.getCode() == 0) {
                                // success
                                onSuccess(result);
                            } else if (result.getCode() == 10156
                                    || result.getCode() == 10157
                                    || result.getCode() == 10158) {
                                onRestricted(result);
                            } else {
                                onFailure(result);
                            }
                        }
                    };
                }

                public void onSuccess(Result result) {

                }

                @Override
                public void execute() {
                    UserContext currentUserContext = (UserContext) ServiceLocator
                            .get("user_context");
                    // Requires a user in UserContext; its uid and access token are copied into a
                    // new heartbeat entity together with the app id.
                    KSUserEntity entity = currentUserContext.getUser();

                    KSUserHeartBeatEntity heartBeat = new KSUserHeartBeatEntity();
                    heartBeat.setUid(entity.getUid());
                    heartBeat.setAccessToken(entity.getAccessToken());
                    heartBeat.setAppId(currentUserContext.getAppEntity().getAppId());

                    // incomplete is passed first, so the heartbeat reflects the latest check
                    // result.
                    currentUserContext.startHeartBeat(incomplete, heartBeat, createCallback());
                }

                public void onFailure(Result result) {

                }

                public void onRestricted(Result result) {
                }
            };
        }
        return heartBeatTask;
    }
}
