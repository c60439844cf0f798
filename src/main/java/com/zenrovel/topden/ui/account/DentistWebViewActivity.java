/*
 * Shows a dentist's public page in an embedded WebView under a fixed title, with a share button
 * that opens ShareMulClinicActivity. startWithUrl puts the address into the "url" extra, and
 * initView reads it back, wires two progress bars and the link handling, then loads it. Taps on
 * links never navigate this WebView; they are handed to WebViewHelper, whose toHttp callback opens
 * the link in a separate WebViewActivity. The back key walks the page history before closing, and
 * the WebView follows the activity's pause, resume and destroy.
 */
package com.zenrovel.topden.ui.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenrovel.topden.R;
import com.zenrovel.topden.helper.WebViewHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.WebViewActivity;
import com.zenrovel.topden.ui.account.sharemulclinic.ShareMulClinicActivity;

public class DentistWebViewActivity extends BaseActivity{
    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, DentistWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setConnectListenerEnable(false);
        setActionBarTitle("个人主页展示");
        showRightBtn("分享", (v) -> {
            Context context = getActivity();
            Intent intent = new Intent();
            intent.setClass(context, ShareMulClinicActivity.class);
            context.startActivity(intent);
        });
        url = getIntent().getStringExtra("url");
        // The two bars have separate roles: pb follows the loading percent from the chrome client,
        // while progress_bar only shows between page start and page finish or error.
        ProgressBar webProgressBar = findViewById(R.id.pb);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        WebViewHelper webViewHelper = new WebViewHelper(webView);
        webViewHelper.setCallback(new WebViewHelper.UrlHandler() {
            @Override
            public boolean toHttp(String url) {
                WebViewActivity.start(getActivity(), url);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 交给 WebViewHelper 处理链接
                webViewHelper.handleUrl(url);
                // Returning true stops the WebView from loading the link itself, so navigation
                // happens only through the helper.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the loading bar on an error too, so a failed load does not leave it
                // showing.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) { // 页面加载完成
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // 进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webProgressBar.setVisibility(View.VISIBLE);
                webProgressBar.setProgress(newProgress);
                // Each value below 100 shows the bar and 100 hides it. For example, 30 then 100
                // shows it at 30% and then hides it.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                }
            }

            // webView的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {// 接收到网页的标题
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested space. For example, a need of 5 MB raises the quota
                // to 10 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

            //点击关闭，调用的方法
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // When the page closes its window from script, the whole activity finishes.
                finish();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while history exists and only closes the screen when
        // there is none. Returning true consumes the key, so the base class never sees it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
            } else {
                finish();
            }
            // 不执行父类点击事件
            return true;
        }
        // 继续执行父类其他点击事件
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity, and onResume restarts it.
        webView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
