/*
 * Base for web-view screens that shows load progress with an animated bar and lets callers set
 * custom fragment open and close animations. The host activity is captured in onAttach, so
 * hostActivity and hostContext are valid only once the fragment is attached. The four public
 * animator fields are read by onCreateAnimator and dropped by clearAnimators.
 */
package com.telvovex.sdk.share.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebViewFragment;
import android.widget.ProgressBar;

import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.Logger;

public class BaseWebViewFragment extends WebViewFragment {

    private static final String TAG = BaseWebViewFragment.class.getName();

    protected NoxActivity hostActivity;
    protected Context hostContext;
    /**
     * Latest target passed to animateProgress. The end listener reads this field, so an ending
     * animation sees the newest target rather than the one it started with.
     */
    private int progress;

    public ObjectAnimator openEnterAnimator;
    public ObjectAnimator openExitAnimator;

    public ObjectAnimator closeEnterAnimator;
    public ObjectAnimator closeExitAnimator;

    protected ObjectAnimator progressAnimator;

    /**
     * Cancels any running animation, then animates the bar's progress property from its current
     * value to the target over 200 ms at constant speed. When the target is 100 or more and the
     * bar shows progress, the bar is hidden 300 ms after the animation ends. Example: calls with
     * 40 then 100 animate toward 40, restart toward 100, and then hide the bar.
     */
    public void animateProgress(final ProgressBar progressBar, int targetProgress) {
        Logger.debug(TAG, "setProgress progress=" + targetProgress);
        progress = targetProgress;
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
        progressAnimator.setDuration(200);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                progressAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (progress >= 100 && progressBar.getProgress() > 0) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "reset 0");
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300);
                }
                progressAnimator = null;
            }
        });
        progressAnimator.start();
    }

    public void clearAnimators() {
        openEnterAnimator = null;
        openExitAnimator = null;
        closeEnterAnimator = null;
        closeExitAnimator = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a NoxActivity; any other activity throws
        // ClassCastException here.
        hostActivity = (NoxActivity) activity;
        hostContext = activity;
    }

    /**
     * Returning null, for other transitions or unset fields, leaves the fragment without a custom
     * animation.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            animator = enter ? openEnterAnimator : openExitAnimator;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            animator = enter ? closeEnterAnimator : closeExitAnimator;
        }
        return animator;
    }

}
