package com.zwxpay.android.h5_library.manager;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/**
 * Stand-in for the zwxpay H5 payment library's WebViewManager, which is not part of this build: it
 * shows the pay page in a web view dialog. Billing: nothing is paid through it; whether an order
 * got paid is only ever known from the server.
 */
public class WebViewManager {
    private final Activity activity;
    private Dialog dialog;

    /** showLoading is not used here: the stand-in has no loading view, it shows the page at once. */
    public WebViewManager(Activity activity, boolean showLoading) {
        this.activity = activity;
    }

    public void showWebView(String url) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.show();
    }

    /** Takes the page's dialog down. */
    public void dismissMyLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
