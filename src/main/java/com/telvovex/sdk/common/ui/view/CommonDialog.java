package com.telvovex.sdk.common.ui.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;

import com.telvovex.sdk.ui.common.activity.NoxActivity;

/**
 * Base of the SDK's dialogs, all hosted by NoxActivity. The host is known from onAttach on, so
 * subclasses can use context and activity when they build their view; they keep that view in
 * rootView.
 */
public abstract class CommonDialog extends DialogFragment {
    protected final String TAG = getClass().getName();

    protected Context context;
    protected NoxActivity activity;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (NoxActivity) activity;
    }

    /**
     * Sets the listeners of the bound views; subclasses add theirs after calling super.
     */
    protected void bindListeners() {
    }
}
