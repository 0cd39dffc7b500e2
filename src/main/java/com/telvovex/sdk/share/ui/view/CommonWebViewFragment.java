/*
 * Web page screen shown inside a WebHost, which supplies the progress bar, the back and close
 * icons and the way the page is closed. onCreateView inflates the layout and fills in a missing
 * host or model. It then loads the model's URL into a JavaScript-enabled WebView with a bridge
 * object, and wires the back and close icons to history navigation and closing. Closing runs the
 * optional ViewListener hooks around either finishing the host activity or closing the fragment.
 */
package com.telvovex.sdk.share.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telvovex.sdk.common.ui.listener.ViewListener;
import com.telvovex.sdk.common.ui.util.KeyboardUtils;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.share.ui.model.WebModel;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.utils.ActivityUtils;
import com.telvovex.sdk.utils.Logger;
import com.telvovex.sdk.utils.ResourceUtils;

public class CommonWebViewFragment extends BaseWebViewFragment implements View.OnClickListener,
        WebViewCallback {

    private static final String TAG = CommonWebViewFragment.class.getName();

    /**
     * Root inflated from this class's own layout. The WebView that WebViewFragment creates in
     * super.onCreateView is not the one used here.
     */
    private View rootView;

    private WebView webView;

    private WebModel model;

    private WebHost host;

    private ViewListener callback;

    /**
     * Animators chosen by this class's onCreateAnimator in place of the four inherited ones.
     */
    public ObjectAnimator openEnterAnimator2;
    public ObjectAnimator openExitAnimator2;

    public ObjectAnimator closeEnterAnimator2;
    public ObjectAnimator closeExitAnimator2;

    /**
     * Creates the fragment with the given host and a new, empty model. Set the model's URL before
     * the view is created, or the fallback page loads.
     */
    public static CommonWebViewFragment initHost(WebHost host) {
        CommonWebViewFragment commonWebViewFragment = new CommonWebViewFragment();
        commonWebViewFragment.setHost(host);
        WebModel model = new WebModel();
        commonWebViewFragment.setModel(model);
        return commonWebViewFragment;
    }

    /**
     * Runs from onCreateView, after onAttach has set hostActivity, which the fallback host lookup
     * needs.
     */
    private void initHostState() {
        if (host == null) {
            host = WebHost.getInstance(hostActivity);
            this.setHost(host);
        }
        if (this.getModel() == null) {
            this.setModel(new WebModel());
        }
    }

    /**
     * The bridge object and both clients are installed before loadUrl, so the first page already
     * has them. The JavaScript interface name comes from a string resource.
     */
    private void loadPage() {
        webView = (WebView) rootView.findViewById(ResourceUtils.getId(hostContext, "webview"));
        KeyboardUtils.hideSoftInput(webView);
        /* 把侦听器传到js */
        Resources resources = host.getActivity().getResources();
        webView.addJavascriptInterface(new WebAppInterface(host.getActivity(), this),
                resources.getString(ResourceUtils.getStringId(hostContext, "nox_sdk")));
        webView.setWebViewClient(new WebNavClient());
        webView.setWebChromeClient(new ProgressChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress up to 20 is shown as 20, so the bar jumps to a visible level at once.
                // For example, 5 shows 20 and 60 shows 60, while 100 animates to full and then
                // hides the bar.
                if (newProgress <= 20) {
                    animateProgress(host.getProgressBar(), 20);
                } else {
                    animateProgress(host.getProgressBar(), newProgress);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A null or empty URL loads a fixed fallback page instead of leaving the view blank.
        if (FormatUtils.isNotEmpty(model.getUrl())) {
            webView.loadUrl(model.getUrl());
        } else {
            webView.loadUrl("http://promo.example/404");
        }
    }

    private void bindClicks() {
        host.getBackView().setOnClickListener(this);
        host.getCloseView().setOnClickListener(this);
    }

    public WebModel getModel() {
        return model;
    }

    public void setCallback(ViewListener callback) {
        this.callback = callback;
    }

    public void setModel(WebModel model) {
        this.model = model;
    }

    public void setHost(WebHost host) {
        this.host = host;
    }

    /**
     * No-op: success and failure results reported by the page are ignored here.
     */
    @Override
    public void onSuccess(String error, String data) {
    }

    @Override
    public void onFailure(String error, String data) {
    }

    /**
     * Steps back in web history when possible and closes the page only when no history is left.
     * After a step back, the close icon is shown if more history remains, so the user can leave
     * without unwinding every page.
     */
    @Override
    public void handleWebViewBack() {
        Logger.debug(TAG, "handleWebViewBack");
        CommonFragment.notifyBack();
        if (webView.canGoBack()) {
            webView.goBack();
            if (webView.canGoBack() && host.getCloseView().getVisibility() != View.VISIBLE) {
                host.getCloseView().setVisibility(View.VISIBLE);
            }
        } else {
            closePage();
        }
    }

    /**
     * Stops any progress animation first, then runs beforeClose. It closes by finishing the
     * activity or the fragment, as the host decides, and then runs afterClose.
     */
    @Override
    public void closePage() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (this.callback != null) {
            callback.beforeClose();
        }
        /* 退出，结束Fragment */
        if (host.isFinishActivity()) {
            host.getActivity().finish();
        } else {
            host.closeFragment();
        }
        if (this.callback != null) {
            callback.afterClose();
        }
    }

    /**
     * Same sequence as closePage, but it calls the listener's callback-variant hooks.
     */
    @Override
    public void closeWithCallback() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (this.callback != null) {
            callback.beforeCloseWithCallback();
        }
        /* 退出，结束Fragment */
        if (host.isFinishActivity()) {
            host.getActivity().finish();
        } else {
            host.closeFragment();
        }
        if (this.callback != null) {
            callback.afterCloseWithCallback();
        }
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageFinish() {
    }

    /**
     * Clears the second set of animators, the ones this class's onCreateAnimator reads.
     */
    @Override
    public void clearAnimators() {
        openEnterAnimator2 = null;
        openExitAnimator2 = null;

        closeEnterAnimator2 = null;
        closeExitAnimator2 = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(hostContext, "icon_back")) {
            handleWebViewBack();
        } else if (id == ResourceUtils.getId(hostContext, "icon_close")) {
            closePage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so hostActivity is already set.
        ActivityUtils.init(hostActivity);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Logger.debug(TAG, "transit=" + transit + ",enter=" + enter + ",nextAnim=" + nextAnim);
        Animator animator = null;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            animator = enter ? openEnterAnimator2 : openExitAnimator2;
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            animator = enter ? closeEnterAnimator2 : closeExitAnimator2;
        }
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(hostContext, "nox_fragment_webview"), container, false);
        initHostState();
        loadPage();
        bindClicks();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if the view was never created. Otherwise loading is stopped before the
        // WebView is destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
}
