/*
 * Screen that loads the URL from the "url" extra (set by start) into a WebView inside a
 * SwipeRefreshLayout. currentUrl follows the last http link the WebViewHelper callback reports, so
 * pull-to-refresh reloads that page. WebChromeClient progress drives the refresh spinner, and page
 * titles go to the title bar. Connection listening is turned off, so BaseActivity's login check
 * and token-failure redirect do not apply here.
 */
package com.zenrovel.topden.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.helper.WebViewHelper;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    WebView webView;
    SwipeRefreshLayout refreshLayout;
    private String currentUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(com.zenrovel.topden.R.id.webView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.container);

        // Set inside initView, which runs from onCreate, so the first onResume already skips the
        // login check.
        setConnectListenerEnable(false);
        showBackBtn();

        currentUrl = getIntent().getStringExtra("url");
        refreshLayout.setOnRefreshListener(this);

        WebViewHelper webViewHelper = new WebViewHelper(webView);
        webViewHelper.setCallback(new WebViewHelper.UrlHandler() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
                // The "http" prefix matches both http and https; links with other schemes leave
                // currentUrl unchanged.
                if (url.startsWith("http")) {
                    currentUrl = url;
                }
            }
        });
        webViewHelper.bindClient();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // For example, progress 40 turns the spinner on if it is off, and progress 100
                // turns it off.
                if (i == 100) {
                    refreshLayout.setRefreshing(false);
                } else if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }

                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // Goes through BaseActivity.setTitle, which also writes to title_tv.
                setTitle(s);
            }
        });
        HashMap<String, String> ext = new HashMap<String, String>();

        // When logged in, the uid is sent as an extra HTTP header on the first load only.
        if (AccountHelper.getInstance().hasLogin()) {
            ext.put("uid", String.valueOf(AccountHelper.getInstance().getUid()));
        }

        webView.loadUrl(currentUrl, ext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webView.destroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPause() {
        super.onPause();

        // WebView pause and resume follow the activity lifecycle after the base class has run.
        webView.onPause();
    }

    @Override
    public void onRefresh() {
        webView.loadUrl(currentUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();

        webView.onResume();
    }

    /**
     * Puts the target URL into the "url" extra that initView reads.
     */
    public static void start(Context context, String url) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return 2131427478;
    }
}
