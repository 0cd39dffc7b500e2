/*
 * Exposes five methods to a WebView's JavaScript. Each one hands its call to the activity's main
 * thread and forwards it unchanged to the WebViewCallback. onPageStart and onPageFinish of the
 * callback are not reached through this bridge.
 */
package com.telvovex.sdk.share.ui.view;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript bridge of a web page. The page's calls arrive on the WebView's bridge thread and
 * are handed to the screen's callback on the main thread.
 */
public class WebAppInterface {
    private final Activity activity;
    private final WebViewCallback callback;

    public WebAppInterface(Activity activity, WebViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Only public methods with this annotation are callable from JavaScript. The arguments are
     * final so the Runnable can capture them.
     */
    @JavascriptInterface
    public void onSuccess(final String error, final String data) {
        // The bridge thread is not the UI thread, so runOnUiThread posts the call. The JavaScript
        // call returns before the callback runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(error, data);
            }
        });
    }

    @JavascriptInterface
    public void onFailure(final String error, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, data);
            }
        });
    }

    @JavascriptInterface
    public void handleWebViewBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.handleWebViewBack();
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.closePage();
            }
        });
    }

    @JavascriptInterface
    public void closeWithCallback() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.closeWithCallback();
            }
        });
    }
}
