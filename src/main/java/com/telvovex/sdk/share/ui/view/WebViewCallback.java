package com.telvovex.sdk.share.ui.view;

/**
 * What a web page and its JavaScript bridge can ask of the screen that shows it.
 */
public interface WebViewCallback {
    void onSuccess(String error, String data);

    void onFailure(String error, String data);

    void handleWebViewBack();

    void closePage();

    void closeWithCallback();

    void onPageStart();

    void onPageFinish();
}
