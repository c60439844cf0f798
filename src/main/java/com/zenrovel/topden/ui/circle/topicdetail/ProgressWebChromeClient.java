/*
 * Shows a WebView's loading progress on a ProgressBar, hiding the bar when loading completes and
 * showing it again when a later load reports progress.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressWebChromeClient extends WebChromeClient {

    final ProgressBar progressBar;

    ProgressWebChromeClient(TopicDetailAdapter topicDetailAdapter, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden and its progress is not updated; a later value such as 10 makes
        // it visible again and sets it to 10.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

}
