package com.telvovex.sdk.share.ui.view;

import android.webkit.WebViewClient;

/**
 * Set on the SDK's WebViews so that the links of a page open in the same WebView, not in the
 * browser.
 */
public class WebNavClient extends WebViewClient {
}
