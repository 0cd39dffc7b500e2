/*
 * Runs the auto-login chain: the login task calls userContext.autoLogin, and on code 0, while the
 * prompt is still live and not cancelled, it shows a success prompt and schedules the session
 * update. After that update a check task runs, and its success branches start a heartbeat task.
 * The three tasks are built lazily, once each, and reused on later runs. The prompt is held weakly
 * and re-read at each step. The incomplete field is written by the check callback and read by the
 * heartbeat request.
 */
package com.telvovex.sdk.user.ui.flow;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.handler.UiHandler;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.widget.prompt.WeakSuccessPrompt;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.UserCheckCallback;
import com.telvovex.sdk.user.ui.view.AutoLoginPrompt;
import com.telvovex.sdk.utils.ResourceUtils;
import com.telvovex.sdk.common.result.Result;
import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;

import java.lang.ref.WeakReference;

public class AutoLoginController {
    private static final String TAG = AutoLoginController.class.getName();

    /**
     * Weak so the controller does not keep the prompt alive; finish checks it before dispatching,
     * and the later steps read it again.
     */
    private WeakReference<AutoLoginPrompt> promptRef;
    /**
     * Each task field is filled on first use by its getter and then reused for every later run.
     */
    private Task checkTask;
    private Task heartBeatTask;
    private Task loginTask;
    /**
     * Built with this controller; it posts the delayed steps that follow a successful login.
     */
    private UiHandler uiHandler;
    /**
     * Looked up under the key "user_context"; the cast throws ClassCastException if another type
     * is registered there.
     */
    private com.telvovex.sdk.user.UserContext userContext;

    public AutoLoginController(AutoLoginPrompt prompt) {
        this.promptRef = new WeakReference<AutoLoginPrompt>(prompt);
        this.userContext = (com.telvovex.sdk.user.UserContext) ServiceLocator.get("user_context");
        this.uiHandler = new UiHandler(this);
    }

    /**
     * Entry point of the chain; the check and heartbeat run only after a successful login.
     */
    public void startAutoLogin() {
        getLoginTask().execute();
    }

    /**
     * Returns the same Task instance on every call, so calling startAutoLogin twice reuses it and
     * starts a second autoLogin request.
     */
    public Task getLoginTask() {
        if (loginTask == null) {
            loginTask = new Task() {

                public void prepare() {

                }

                private LoginCallback createCallback() {
                    return new LoginCallback() {
                        @Override
                        public void finish(Result<KSUserEntity> result) {
                            com.telvovex.sdk.utils.Logger.debug(TAG, "autoLogin status:" + result.getCode());
                            // A cancelled or collected prompt drops the result entirely, so
                            // neither the success nor the failure path runs; any non-zero code
                            // counts as failure.
                            if (promptRef.get() != null && !promptRef.get().isCancelled()) {
                                if (result.getCode() == 0) {
                                    onSuccess(result);
                                } else {
                                    onFailure(result);
                                }
                            }
                        }

                    };
                }

                public void onFailure(Result result) {
                    // Dereferences the prompt again without a check, relying on the non-null test
                    // made just before in finish.
                    promptRef.get().getLoginHost().onAutoLoginFailed();
                }

                public void onSuccess(Result result) {
                    // With no activity nothing follows: no prompt, no session update, and no check
                    // or heartbeat.
                    NoxActivity activity = promptRef.get().getLoginHost().getActivity();
                    if(activity != null) {
                        // The name comes from the prompt's login data, not from result; for a user
                        // named "alice" the text is "alice" followed directly by the localized
                        // success string, with no separator added.
                        final KSUserEntity user = promptRef.get().getLoginData().getUser();
                        WeakSuccessPrompt weakSuccessPrompt = WeakSuccessPrompt.newInstance(activity);
                        weakSuccessPrompt.setSuccessText(user.getUserName() + activity.getResources().getString(
                                ResourceUtils.getStringId(activity, "nox_msg_autologin_success")));
                        // The delay for the step below is read from the integer resource
                        // nox_prompt_delay_time_success and taken as milliseconds by postDelayed.
                        DialogUtils.showPrompt(activity, promptRef.get(), weakSuccessPrompt);
                        // Order matters here. The prompt is shown first. After the configured
                        // success delay, the activity receives the login result and then the host
                        // is notified; the answer becomes the session just before the activity
                        // receives it. One second after that the check runs.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                userContext.onLogin(result);
                                activity.onLoginSuccess(result);

                                // The prompt, held weakly and dismissed by now, may be gone.
                                if (promptRef.get() != null) {
                                    promptRef.get().getLoginHost().onAutoLoginSucceeded();
                                }
                                // Runs 1 * 1000 = 1000 ms after the host is notified, so the check
                                // request starts after the session has been updated by
                                // userContext.onLogin.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCheckTask().execute();
                                    }
                                }, 1 * 1000);
                            }
                        }, activity.getResources()
                                .getInteger(ResourceUtils.getIntegerId(activity, "nox_prompt_delay_time_success")));
                    }
                }

                @Override
                public void execute() {
                    prepare();
                    // The outcome arrives only through the finish method of the callback built
                    // above.
                    userContext.autoLogin(createCallback());
                }
            };
        }
        return loginTask;
    }

    public Task getHeartBeatTask() {
        if (heartBeatTask == null) {
            heartBeatTask = new Task() {

                private HeartBeatCallback createCallback() {
                    return new HeartBeatCallback() {
                        @Override
                        public void finish(Result<KSUserHeartBeatEntity> result) {
                            // Codes 10156 to 10158 go to onRestricted and any other non-zero code
                            // goes to onFailure. All three handlers are empty here.
                            if (result.getCode() == 0) {
                                onSuccess(result);
                            } else if (result.getCode()
                                    == 10156 || result.getCode()
                                    == 10157 || result.getCode()
                                    == 10158) {
                                onRestricted(result);
                            } else {
                                onFailure(result);
                            }
                        }

                    };
                }

                public void onFailure(Result result) {
                }

                public void onSuccess(Result result) {
                }

                public void onRestricted(Result result) {
                }

                @Override
                public void execute() {
                    // Reads the user stored by the earlier onLogin step; the heartbeat is reached
                    // only through the check task, which runs after that step.
                    final KSUserEntity user = userContext.getUser();
                    KSUserHeartBeatEntity body = new KSUserHeartBeatEntity();
                    body.setUid(user.getUid());
                    body.setAccessToken(user.getAccessToken());
                    body.setAppId(userContext.getAppEntity().getAppId());
                    // Passes the incomplete value left by the most recent check result.
                    userContext.startHeartBeat(incomplete,body, createCallback());
                }
            };
        }
        return heartBeatTask;
    }

    /**
     * Starts false; the check callback sets it to false on code 0 and true on 10160, and every
     * other code leaves it unchanged.
     */
    private boolean incomplete = false;

    public Task getCheckTask() {
        if(checkTask == null) {
            checkTask = new Task<KSUserCheckEntity>() {

                public void prepare() {
                }

                private UserCheckCallback createCallback() {
                    return new UserCheckCallback() {
                        @Override
                        public void finish(Result<KSUserCheckEntity> result) {
                            // Only codes 0 and 10160 lead on to the heartbeat; the six listed
                            // codes open a dialog and end the chain, and any other code falls to
                            // the empty onFailure.
                            if (result.getCode() == 0) {
                                incomplete = false;
                                onSuccess(result);
                            } else if (result.getCode() == 10156
                                    || result.getCode() == 10157
                                    || result.getCode() == 10158
                                    || result.getCode() == 10159
                                    || result.getCode() == 10012
                                    || result.getCode() == 10013) {

                                showError(result);
                            } else if (result.getCode() == 10160) {
                                // Code 10160 still goes on to the heartbeat, but marks the user's
                                // info as incomplete first.
                                incomplete = true;
                                onSuccess(result);
                            } else {
                                onFailure(result);
                            }
                        }

                    };
                }

                // Empty, so a check that fails with an unlisted code stops the chain without any
                // message.
                public void onFailure(Result<KSUserCheckEntity> result) {

                }

                public void onSuccess(Result<KSUserCheckEntity> result) {
                    getHeartBeatTask().execute();
                }

                // Codes 10156 to 10159 show the result's detail message and 10012 or 10013 show
                // its plain message; for example, code 10013 displays getMessage().
                public void showError(Result<KSUserCheckEntity> result) {
                    //弹出认证错误弹窗
                    String tips = result.getCode() == 10156
                            || result.getCode() == 10157
                            || result.getCode() == 10158
                            || result.getCode() == 10159 ? result.getDetailMessage() : result.getMessage();
                    // Opened with the context held by userContext rather than the prompt's
                    // activity, so it does not depend on the prompt still existing.
                    DialogLauncher.getInstance().openAntiIndulgence(userContext.getContext(), tips);

                }

                @Override
                public void execute() {
                    prepare();
                    userContext.checkUser(createCallback());
                }
            };
        }

        return checkTask;
    }

}
