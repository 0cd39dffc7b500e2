package com.telvovex.sdk.share.ui.helper;

import android.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.share.ui.view.CommonWebViewFragment;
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
     * Opens the share view: the page at url, for the user of userId, over the page on screen, with
     * the title in the title bar.
     */
    public void shareMessage(String userId, String url, String title) {
        KSUserEntity user = new KSUserEntity();
        user.setUid(userId);
        openPage(url, title, user);
    }

    /**
     * Opens the page at url, for the user, over the page on screen, with the title in the title
     * bar.
     */
    public CommonWebViewFragment openPage(String url, String title, KSUserEntity user) {
        ((TextView) activity.getTitleBar().findViewById(ResourceUtils.getId(activity, "title"))).setText(title);
        CommonWebViewFragment page = CommonWebViewFragment.initHost(this);
        page.getModel().setUrl(url);
        page.getModel().setUser(user);
        DialogUtils.showFragment(activity, ResourceUtils.getId(activity, "fragment_root"), page);
        return page;
    }

    /**
     * Brings the share view back on screen, closing the pages put over it; without one, nothing.
     */
    public void showShareView() {
        activity.getFragmentManager().popBackStack(CommonWebViewFragment.class.getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Closes the share view when it is the page on screen.
     */
    public void closeShareView() {
        if (activity.getFragmentManager().findFragmentById(ResourceUtils.getId(activity, "fragment_root"))
                instanceof CommonWebViewFragment) {
            closeFragment();
        }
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
