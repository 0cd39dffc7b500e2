package com.telvovex.sdk.common.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.telvovex.sdk.ui.common.activity.NoxActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the SDK's pages inside NoxActivity. It remembers the page the user sees, so that a Back
 * pressed in the shared title bar or on the device can be told to it (notifyBack), and lets the
 * page set the shared title bar each time it comes on screen (bindHeader).
 */
public abstract class CommonFragment extends Fragment {
    private static WeakReference<CommonFragment> shownPage;

    protected final String TAG = getClass().getName();

    protected Context context;
    protected NoxActivity activity;
    protected View rootView;
    private boolean headerBound;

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

    /**
     * Sets the shared title bar for this page; pages that keep the title bar as it is leave it
     * empty.
     */
    protected void bindHeader() {
    }

    /**
     * The header is set when the page's view first comes on screen, not again when only the
     * activity was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        shownPage = new WeakReference<>(this);
        if (!headerBound && !isHidden()) {
            headerBound = true;
            bindHeader();
        }
    }

    /**
     * A page uncovered while several pages are closed at once is gone again before the main
     * thread goes on, so the header is set afterwards, for the page still on screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            shownPage = new WeakReference<>(this);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isHidden()) {
                        bindHeader();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        headerBound = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (shownPage != null && shownPage.get() == this) {
            shownPage = null;
        }
        super.onPause();
    }
}
