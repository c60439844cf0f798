/*
 * Loads a URL in a JavaScript-enabled WebView and gives page scripts a small bridge object. The
 * URL is taken from the public url field when it is already set, otherwise from the "url" intent
 * extra. If both are empty, finish() is called. Each bridge method, when page JavaScript calls it,
 * shows a short toast with fixed text.
 */
package com.zenrovel.topden.ui.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;

public class InformationWebViewActivity extends BaseActivity {

    private WebView webView;

    public String url;

    @Override
    protected int getLayout() {
        return R.layout.activity_webview;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // A url assigned before initView runs takes precedence over the intent extra.
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) finish();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // Page scripts reach the ShareJsInterface methods through the global name
        // jsResponseInterface.
        webView.addJavascriptInterface(new ShareJsInterface(), "jsResponseInterface");
    }

    /**
     * The two showAppShare overloads and aaa each show a fixed message whatever articleId is
     * passed.
     */
    class ShareJsInterface{
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void showAppShare(){
            Toast.makeText(InformationWebViewActivity.this, "调用分享成功，资讯id为空", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void showAppShare(String articleId){
            Toast.makeText(InformationWebViewActivity.this, "调用分享成功，资讯id为111", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void aaa(String articleId){
            Toast.makeText(InformationWebViewActivity.this, "调用分享成功，资讯id为111", Toast.LENGTH_SHORT).show();
        }
    }


}
