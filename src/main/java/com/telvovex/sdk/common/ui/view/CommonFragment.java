package com.telvovex.sdk.common.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.telvovex.sdk.ui.common.activity.NoxActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the SDK's pages inside NoxActivity. It remembers the page the user sees, so that a Back
 * pressed in the shared title bar or on the device can be told to it (notifyBack).
 */
public abstract class CommonFragment extends Fragment {
    private static WeakReference<CommonFragment> shownPage;

    protected final String TAG = getClass().getName();

    protected Context context;
    protected NoxActivity activity;
    protected View rootView;

    /**
     * Tells the page on screen that Back was pressed; false when no page took it.
     */
    public static boolean notifyBack() {
        CommonFragment page = shownPage == null ? null : shownPage.get();
        return page != null && page.onBackNotified();
    }

    /**
     * Called by notifyBack while this page is on screen; pages that react to Back override it and
     * answer true.
     */
    protected boolean onBackNotified() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = (NoxActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        shownPage = new WeakReference<>(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            shownPage = new WeakReference<>(this);
        }
    }

    @Override
    public void onPause() {
        if (shownPage != null && shownPage.get() == this) {
            shownPage = null;
        }
        super.onPause();
    }
}
