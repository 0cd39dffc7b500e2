package com.telvovex.sdk.share.ui.widget.prompt;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;

/**
 * Base of the prompts: a dialog fragment that knows its host activity (parentContext) from
 * onAttach on, for its style, background and layout look-ups.
 */
public abstract class BasePrompt extends DialogFragment {
    protected Context parentContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentContext = activity;
    }
}
