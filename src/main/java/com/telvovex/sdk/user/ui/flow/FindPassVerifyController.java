/*
 * Runs the verification step of password recovery for a weakly held dialog. sendCode asks
 * userContext to send a code to the model's user and immediately puts the code button into its
 * START state. submit shows a loading prompt and sends the model's user to submitFindPassword. On
 * code 0 it shows a success message whose dismissal finishes the whole flow; any other code shows
 * the error and hides the loading prompt.
 */
package com.telvovex.sdk.user.ui.flow;

import android.content.res.Resources;

import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.common.ui.state.FlagState;
import com.telvovex.sdk.common.ui.state.Task;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.widget.CodeButton;
import com.telvovex.sdk.user.callback.SubmitFindPassCallback;
import com.telvovex.sdk.user.ui.view.FindPassVerifyDialog;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;
import com.nox.client.entity.KSUserEntity;

import java.lang.ref.WeakReference;

public class FindPassVerifyController {
    public static final String TAG = FindPassVerifyController.class.getName();

    /**
     * Both task fields are created on first use by their getters and then reused for every call.
     */
    private Task submitTask;
    private FlagState sendCodeTask;
    private WeakReference<FindPassVerifyDialog> dialogRef;
    private com.telvovex.sdk.user.UserContext userContext;

    public FindPassVerifyController(FindPassVerifyDialog dialog) {
        this.dialogRef = new WeakReference<FindPassVerifyDialog>(dialog);
        // Looked up under the key "user_context"; the cast throws ClassCastException if another
        // type is registered there.
        this.userContext = (com.telvovex.sdk.user.UserContext) ServiceLocator.get("user_context");
    }

    public void sendCode() {
        getSendCodeTask().execute();
    }

    public void submit() {
        getSubmitTask().execute();
    }

    public FlagState getSendCodeTask() {
        if (sendCodeTask == null) {
            sendCodeTask = new FlagState() {

                @Override
                public void execute() {
                    FindPassVerifyDialog dialog = dialogRef.get();
                    // The callback is null, so a failed send is not reported here.
                    userContext.sendVerifyCode(dialog.getModel().getUser(), null);
                    // The button state changes right after the request is issued, without waiting
                    // for its result.
                    dialog.setCodeButtonState(CodeButton.CodeButtonState.START);
                }

            };
        }

        return sendCodeTask;
    }

    public Task getSubmitTask() {
        if (submitTask == null) {
            submitTask = new Task() {

                public void prepare() {
                    FindPassVerifyDialog dialog = dialogRef.get();
                    Resources res = dialog.getDialogHost().getActivity().getResources();
                    // Reads the host activity for the submitting text, so the dialog must still be
                    // alive when submit is called.
                    dialog.getPromptHelper().showLoading(res.getString(ResourceUtils.getStringId(dialog.getDialogHost().getActivity(), "nox_msg_submiting")));
                }

                private SubmitFindPassCallback createCallback() {
                    return new SubmitFindPassCallback() {
                        @Override
                        public void finish(Result<KSUserEntity> result) {
                            Logger.debug(TAG, "submitFindPswd status:" + result.getCode());
                            // If the dialog has been collected, the result is dropped and the
                            // loading prompt is left as it is.
                            if (dialogRef.get() != null) {
                                // Only code 0 counts as success; every other code shows the
                                // result's own message.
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
                    // The error is shown before the loading prompt is hidden.
                    dialogRef.get().getPromptHelper().showError(result.getMessage());
                    dialogRef.get().getPromptHelper().hideLoading();
                }

                public void onSuccess(Result result) {
                    FindPassVerifyDialog dialog = dialogRef.get();
                    Resources res = dialog.getDialogHost().getActivity().getResources();
                    DialogCallback callback = new DialogCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            // Re-reads the dialog at dismissal and finishes the whole flow through
                            // its host instead of returning to an earlier step.
                            dialogRef.get().getDialogHost().finishFlow();
                        }
                    };
                    // The callback is handed to the helper along with the localized
                    // nox_msg_find_pass_success text, so finishFlow runs only after that message
                    // is dismissed.
                    dialog.getPromptHelper().showSuccessMessage(res.getString(ResourceUtils.getStringId(dialog.getDialogHost().getActivity(),
                           "nox_msg_find_pass_success")), callback);
                }

                @Override
                public void execute() {
                    prepare();
                    FindPassVerifyDialog dialog = dialogRef.get();
                    // The user object sent here is the same one the code was sent for.
                    userContext.submitFindPassword(dialog.getModel().getUser(), createCallback());
                }

            };
        }

        return submitTask;
    }

}
