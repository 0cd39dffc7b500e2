package com.telvovex.sdk.share.ui.helper;

import android.view.View;
import android.widget.ProgressBar;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * What a web page needs from the NoxActivity that hosts it: the title bar's back and close icons
 * and progress bar, and closing the page.
 */
public class WebHost {
    private final NoxActivity activity;

    private WebHost(NoxActivity activity) {
        this.activity = activity;
    }

    public static WebHost getInstance(NoxActivity activity) {
        return new WebHost(activity);
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public ProgressBar getProgressBar() {
        return activity.getProgressBar();
    }

    public View getBackView() {
        return activity.getTitleBar().findViewById(ResourceUtils.getId(activity, "icon_back"));
    }

    public View getCloseView() {
        return activity.getTitleBar().findViewById(ResourceUtils.getId(activity, "icon_close"));
    }

    /**
     * True when the page is the activity's only page, so closing it ends the activity.
     */
    public boolean isFinishActivity() {
        return activity.getFragmentManager().getBackStackEntryCount() == 0;
    }

    public void closeFragment() {
        DialogUtils.closeFragment(activity);
    }

    /**
     * Closes the page on top; when it is the activity's only page, the activity.
     */
    public void close() {
        if (isFinishActivity()) {
            activity.finish();
        } else {
            closeFragment();
        }
    }
}
