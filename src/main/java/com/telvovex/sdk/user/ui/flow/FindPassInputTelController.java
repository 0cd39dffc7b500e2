/*
 * Runs the phone-number step of password recovery for a weakly held dialog. load fetches
 * configuration and, on code 0, stores it in the dialog model and redraws the dialog. checkPhone
 * shows a loading prompt and asks userContext whether the model's phone exists. Code 1490 is the
 * success case: it sends a verification code, shows a success prompt, and when that prompt is
 * dismissed it opens the verify dialog for the same user. Any other code shows an error and hides
 * the loading prompt, with 1491 given a localized message first.
 */
package com.telvovex.sdk.user.ui.flow;

import android.content.res.Resources;

import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.common.ui.state.FlagState;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.config.callback.ConfigCallback;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.user.ui.guide.FindPasswordNavigator;
import com.telvovex.sdk.user.ui.view.FindPassInputTelDialog;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

import java.lang.ref.WeakReference;

public class FindPassInputTelController {
    public static final String TAG = FindPassInputTelController.class.getName();

    /**
     * Each task field is created on first use by its getter and then reused.
     */
    private Task configTask;
    private Task checkPhoneTask;
    /**
     * Returned by getNextStepTask and run only from the check-phone success path.
     */
    private FlagState checkPhoneCallbackTask;
    private WeakReference<FindPassInputTelDialog> dialogRef;
    private com.telvovex.sdk.user.UserContext userContext;
    private com.telvovex.sdk.config.ConfigContext configContext;

    public FindPassInputTelController(FindPassInputTelDialog dialog) {
        this.dialogRef = new WeakReference<FindPassInputTelDialog>(dialog);
        this.userContext = (com.telvovex.sdk.user.UserContext) ServiceLocator.get("user_context");
        // Fetched under the key "config_context"; the cast throws ClassCastException if another
        // type is registered there.
        this.configContext =
                (com.telvovex.sdk.config.ConfigContext) ServiceLocator.get("config_context");
    }

    public void load() {
        Logger.debug(TAG, "runLoad");
        getConfigTask().execute();
    }

    public void checkPhone() {
        getCheckPhoneTask().execute();
    }

    public Task getConfigTask() {
        if (configTask == null) {
            configTask = new Task<com.telvovex.sdk.config.entity.NoxConfigEntity>() {

                public void prepare() {

                }

                private ConfigCallback createCallback() {
                    return new ConfigCallback() {
                        @Override
                        public void finish(Result<com.telvovex.sdk.config.entity.NoxConfigEntity> result) {
                            Logger.debug(TAG, "findSDKConfig status:" + result.getCode());
                            // A non-zero code, or a dialog that is already gone, is ignored
                            // without showing any error.
                            if (dialogRef.get() != null) {
                                if (result.getCode() == 0) {
                                    onSuccess(result);
                                }
                            }
                        }
                    };
                }

                public void onSuccess(Result<com.telvovex.sdk.config.entity.NoxConfigEntity> result) {
                    // The config is stored before refreshView so the redraw reads the new values.
                    dialogRef.get().getModel().setConfig(result.getData());
                    dialogRef.get().refreshView();
                }

                @Override
                public void execute() {
                    prepare();
                    configContext.loadConfig(createCallback());
                }
            };
        }
        return configTask;
    }

    public FlagState getNextStepTask() {
        if (checkPhoneCallbackTask == null) {
            checkPhoneCallbackTask = new FlagState() {
                @Override
                public void execute() {
                    // Passes a null callback, so whether the code was actually sent is never
                    // observed here.
                    userContext.sendVerifyCode(dialogRef.get().getModel().getUser(), null);
                }
            };
        }
        return checkPhoneCallbackTask;
    }

    public Task getCheckPhoneTask() {
        if (checkPhoneTask == null) {
            checkPhoneTask = new Task() {

                public void prepare() {
                    // Requires the dialog to be alive, because it reads the host activity to load
                    // the checking text.
                    FindPassInputTelDialog dialog = dialogRef.get();
                    Resources res = dialog.getDialogHost().getActivity().getResources();
                    dialog.getPromptHelper().showLoading(res.getString(ResourceUtils.getStringId(dialog.getDialogHost().getActivity(), "nox_msg_tel_checking")));
                }

                private UserInfoCallback createCallback() {
                    return new UserInfoCallback() {
                        @Override
                        public void finish(Result<KSUserEntity> result) {
                            Logger.debug(TAG, "checkPhoneExist:" + result.getCode());
                            if (dialogRef.get() != null) {
                                Resources res = dialogRef.get().getDialogHost().getActivity().getResources();
                                // Here success is code 1490, not 0; 0 and every other code go to
                                // the failure path.
                                if (result.getCode() == 1490) {
                                    onSuccess(result);
                                } else {
                                    if (result.getCode() == 1491) {
                                        // Only 1491 gets its message replaced with the localized
                                        // nox_error_tel_no_exist text; other codes keep the
                                        // message the result already carried.
                                        result.setMessage(res.getString(ResourceUtils.getStringId(dialogRef
                                                .get().getDialogHost().getActivity(),
                                                "nox_error_tel_no_exist")));
                                    }
                                    onFailure(result);
                                }
                            }
                        }
                    };
                }

                public void onFailure(Result result) {
                    // The error is shown first and the loading prompt is hidden after it.
                    dialogRef.get().getPromptHelper().showError(result.getMessage());
                    dialogRef.get().getPromptHelper().hideLoading();
                }

                public void onSuccess(Result result) {
                    FindPassInputTelDialog dialog = dialogRef.get();
                    // The verification code is requested before the success prompt appears, so
                    // sending starts without waiting for the user.
                    getNextStepTask().execute();
                    dialog.getPromptHelper().showSuccess(new DialogCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            // The dialog is read again at dismissal time rather than captured from
                            // the enclosing onSuccess.
                            FindPassInputTelDialog dialog = dialogRef.get();
                            // Passes both the current dialog and the model's user object to the
                            // navigator, so the verify step works on the same user data.
                            FindPasswordNavigator.create(dialog.getDialogHost().getActivity()).openVerifyDialog(dialog, dialog.getModel().getUser());

                        }
                    });
                }

                @Override
                public void execute() {
                    prepare();
                    // prepare runs first, so the loading prompt is already showing when the
                    // request goes out.
                    userContext.checkPhoneExist(dialogRef.get().getModel().getUser(), createCallback());
                }
            };
        }
        return checkPhoneTask;
    }

}
