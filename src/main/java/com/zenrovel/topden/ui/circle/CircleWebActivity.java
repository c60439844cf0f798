/*
 * Displays a web page whose address comes from the "url" extra that startActivity puts into the
 * intent. The page sits inside a SwipeRefreshLayout whose spinner follows the page's load
 * progress. The WebChromeClient copies the page title into the activity title, keeps the spinner
 * on while progress is under 100 and turns it off at 100. A swipe reloads the same address.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;

public class CircleWebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView topicWebview;
    private String url;

    SwipeRefreshLayout swipeLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        url = getIntent().getStringExtra("url");
        topicWebview = (WebView) findViewById(R.id.topic_webview);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.container);
        swipeLayout.setOnRefreshListener(this);
        // WebView settings are applied by AccountHelper before the first load.
        AccountHelper.configWebView(topicWebview);
        topicWebview.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                CircleWebActivity.this.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 when loading finishes; any lower value, including the first
                // update of a reload, shows the spinner.
                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else {
                    if (!swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(true);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        topicWebview.loadUrl(url);
    }

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, CircleWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Reloads the address from the intent rather than the current page, so a page reached by
        // following links is replaced by the start page.
        topicWebview.loadUrl(url);
    }
}
