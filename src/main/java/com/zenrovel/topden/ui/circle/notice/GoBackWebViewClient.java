/*
 * Keeps every link navigation inside the WebView and closes the hosting activity when a page
 * navigates to the fixed go-back URL.
 */
package com.zenrovel.topden.ui.circle.notice;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoBackWebViewClient extends WebViewClient {

    final WebViewDataActivity activity;

    GoBackWebViewClient(WebViewDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.equals("muyuan://Banner?GoBack")) {
            activity.finish();
        }
        view.loadUrl(url);
        return true;
    }
}
