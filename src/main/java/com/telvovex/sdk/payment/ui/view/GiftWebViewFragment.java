/*
 * Hosts the gift web pages in a WebView with JavaScript enabled. It switches between the model's
 * pick URL and my-pick URL as the TabToolbar's tabs are selected. Load progress also drives the
 * controller's progress bar. The toolbar and back icon are bound in onResume once per created
 * view, tracked by headerBound. release cancels the progress animation, stops loading and hides
 * the toolbar, so it has to run before the page is closed.
 */
package com.telvovex.sdk.payment.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telvovex.sdk.payment.ui.controller.GiftWebController;
import com.telvovex.sdk.payment.ui.model.GiftWebModel;
import com.telvovex.sdk.share.ui.view.BaseWebViewFragment;
import com.telvovex.sdk.share.ui.view.ProgressChromeClient;
import com.telvovex.sdk.share.ui.view.WebNavClient;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * 礼包: the gift web pages under the title bar's two tabs, the gifts of the app (pick URL) and
 * the gifts the user has taken (my-pick URL).
 */
public class GiftWebViewFragment extends BaseWebViewFragment implements TabToolbar.TabListener {
    private GiftWebController controller;
    private final GiftWebModel model = new GiftWebModel();
    /**
     * True once the header for the current view is bound; onCreateView resets it so a recreated
     * view binds the header again.
     */
    private boolean headerBound;

    public static GiftWebViewFragment newInstance(GiftWebController controller) {
        GiftWebViewFragment fragment = new GiftWebViewFragment();
        fragment.controller = controller;
        return fragment;
    }

    public GiftWebModel getModel() {
        return model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        WebView webView = getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebNavClient());
        webView.setWebChromeClient(new ProgressChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The controller's bar is animated on top of the base client's own progress
                // handling.
                animateProgress(controller.getProgressBar(), newProgress);
            }
        });
        headerBound = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the page; the flag stops the toolbar from being rebuilt
        // and its left tab reselected each time.
        if (!headerBound) {
            headerBound = true;
            // A new toolbar is made here, while release reaches it again through getInstance.
            TabToolbar toolbar = TabToolbar.newInstance(hostActivity);
            toolbar.show();
            toolbar.setTabTexts(getString(ResourceUtils.getStringId(hostContext, "nox_gift_pick")),
                    getString(ResourceUtils.getStringId(hostContext, "nox_gift_my_pick")));
            toolbar.setTabListener(this);
            toolbar.selectLeftTab();
            controller.getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.closePage();
                }
            });
        }
    }

    @Override
    public void onLeftTabSelected() {
        getWebView().loadUrl(model.getPickUrl());
    }

    @Override
    public void onRightTabSelected() {
        getWebView().loadUrl(model.getMyPickUrl());
    }

    /**
     * Stops the page and takes the tabs down, before the page is closed.
     */
    public void release() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        getWebView().stopLoading();
        TabToolbar.getInstance(hostActivity).hide();
    }
}
