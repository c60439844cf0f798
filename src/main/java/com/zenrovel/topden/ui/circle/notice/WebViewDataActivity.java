/*
 * Shows a notice's HTML body fetched from the server, or a web page given by URL, in a WebView.
 * With type "1" it requests the notice detail by id, and the handler renders the returned content.
 * Otherwise it loads the url extra, or a default page when none is given. Page loads drive the
 * loading indicator through LoadingWebViewClient, which also closes the screen on the go-back URL.
 */
package com.zenrovel.topden.ui.circle.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.NoticeDetailBean;
import com.zenrovel.topden.net.GsonCallback;
import com.zenrovel.topden.net.HttpClient;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BaseActivity;

/**
 * @desc webview 展示通知详情的html数据，或加载传入的网页
 */
public class WebViewDataActivity extends BaseActivity {

    private WebView          webView;

    /**
     * Receives results posted by GsonCallback; message code 1 carries the NoticeDetailBean for the
     * detail request started in initView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    //取消加载
                    enableLoading(false);
                    break;
                case 1:
                    //获取通知详情
                    enableLoading(false);
                    NoticeDetailBean noticeDetailBean = (NoticeDetailBean) msg.obj;
                    // Only a response code of 0 is rendered; for any other code the spinner is
                    // hidden and the page stays blank.
                    if (noticeDetailBean.getCode() == 0) {
                        String data = noticeDetailBean.getData().getContent();
                        // The content is loaded as an HTML string with a null base URL, so
                        // relative links inside it have no base to resolve against.
                        webView.loadDataWithBaseURL(null,data,"text/html","utf-8",null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setActionBarTitle(title);
        }
        showBackBtn();
        webView = (WebView) findViewById(R.id.wv_desc);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // isEmpty guards against a missing type extra before the equals check.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("1")) {
            String id = getIntent().getStringExtra("id");
            enableLoading(true);
            HttpClient.get(URLConstant.NOTICE_DETAIL_HOST + "/api/notice/detail?id=" + id, new GsonCallback(this,handler,1,new NoticeDetailBean()));
        } else if (getIntent().getStringExtra("url") != null) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            webView.loadUrl("https://baidu.com");
        }
        // The second setWebViewClient call replaces this one. LoadingWebViewClient extends
        // GoBackWebViewClient, so the active client keeps the go-back behaviour and adds the
        // spinner.
        webView.setWebViewClient(new GoBackWebViewClient(this));

        webView.setWebViewClient(new LoadingWebViewClient(this));
    }
}
