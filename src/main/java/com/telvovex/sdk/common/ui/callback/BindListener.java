package com.telvovex.sdk.common.ui.callback;

import com.telvovex.sdk.common.result.Result;

/**
 * Hears the bind-phone dialog: its buttons and its end.
 */
public interface BindListener {
    void onFinishClicked();

    void onCancelClicked();

    void onFinished(Result result);

    void onCancelled();
}
