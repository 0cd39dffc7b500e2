package com.telvovex.sdk.common.ui.helper;

import android.app.Activity;

import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.share.ui.widget.prompt.LoadPrompt;
import com.telvovex.sdk.share.ui.widget.prompt.WeakErrorPrompt;
import com.telvovex.sdk.share.ui.widget.prompt.WeakSuccessPrompt;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The loading, error and success prompts of a screen. While a loading prompt is up a request is
 * in flight, and canProceed() says no to a second one.
 */
public class DialogHintHelper {
    private final Activity activity;
    private LoadPrompt loadPrompt;

    private DialogHintHelper(Activity activity) {
        this.activity = activity;
    }

    public static DialogHintHelper getInstance(Activity activity) {
        return new DialogHintHelper(activity);
    }

    /**
     * Starts afresh for a newly built view: a loading prompt left from before is closed.
     */
    public void init() {
        hideLoading();
    }

    public boolean canProceed() {
        return loadPrompt == null;
    }

    public void showLoading() {
        showLoading(activity.getString(ResourceUtils.getStringId(activity, "nox_msg_loading")));
    }

    public void showLoading(String text) {
        hideLoading();
        loadPrompt = LoadPrompt.newInstance(activity);
        loadPrompt.setLoadingText(text);
        loadPrompt.show(false);
    }

    public void hideLoading() {
        if (loadPrompt != null) {
            loadPrompt.dismiss();
            loadPrompt = null;
        }
    }

    /**
     * Closes the loading prompt; the callback hears onStart before and onEnd after.
     */
    public void dismiss(DialogCallback callback) {
        callback.onStart();
        hideLoading();
        callback.onEnd();
    }

    public void showError(String text) {
        WeakErrorPrompt prompt = WeakErrorPrompt.newInstance(activity);
        prompt.setErrorText(text);
        prompt.show(true);
    }

    public void showSuccess(DialogCallback callback) {
        showSuccessMessage(activity.getString(ResourceUtils.getStringId(activity, "nox_msg_success")), callback);
    }

    /**
     * Ends the loading and shows the message; the callback hears onShow, then onDismiss when the
     * message goes away.
     */
    public void showSuccessMessage(String text, DialogCallback callback) {
        hideLoading();
        WeakSuccessPrompt prompt = WeakSuccessPrompt.newInstance(activity);
        prompt.setSuccessText(text);
        prompt.show(callback);
    }
}
