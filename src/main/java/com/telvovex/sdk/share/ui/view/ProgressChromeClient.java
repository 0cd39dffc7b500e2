package com.telvovex.sdk.share.ui.view;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the SDK's WebViews; the screen overrides onProgressChanged to drive its
 * progress bar.
 */
public class ProgressChromeClient extends WebChromeClient {
}
