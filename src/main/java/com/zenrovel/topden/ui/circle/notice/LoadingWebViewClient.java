/*
 * Adds a loading indicator to the go-back handling. The activity's spinner is shown when a page
 * starts and hidden when it finishes or a load error is reported.
 */
package com.zenrovel.topden.ui.circle.notice;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

class LoadingWebViewClient extends GoBackWebViewClient {

    LoadingWebViewClient(WebViewDataActivity activity) {
        super(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.enableLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.enableLoading(true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Hides the spinner on the error path as well as on the finished path.
        activity.enableLoading(false);
    }
}
