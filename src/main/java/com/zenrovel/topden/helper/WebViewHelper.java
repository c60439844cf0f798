/*
 * Configures a WebView and routes its link clicks. The constructor turns on JavaScript, DOM
 * storage and caching, sends downloads to an external viewer, and picks the cache mode from the
 * current connectivity. After bindClient, every navigation goes through handleUrl. There an
 * optional UrlHandler can intercept each kind of link; otherwise http(s) links load in place and
 * other schemes open with ACTION_VIEW.
 */
package com.zenrovel.topden.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrovel.common.support.LogUtils;

public class WebViewHelper {
  WebView webView;

  UrlHandler callback;

  public WebViewHelper(WebView webView) {

    this.webView = webView;

    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String content,
          String mimetype, long contentLength) {
        // Downloads are not handled in the view; any app registered for the url is asked to open
        // it, and a failure such as having no matching app is only logged.
        try {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          webView.getContext().startActivity(intent);
        } catch (Exception e1) {
          LogUtils.debug(e1.getLocalizedMessage(), e1);
        }
      }
    });

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    // Overwritten below once connectivity is known.
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(false);
    settings.setAppCacheEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setDomStorageEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    Context context = webView.getContext();
    boolean hasNetwork = false;
    if (context != null){
      ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
      // Without a context the view is treated as offline; when offline, cached pages are used even
      // if stale.
      hasNetwork = networkInfo != null && networkInfo.isAvailable() ;
    }
    if(hasNetwork){
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }else{
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
  }

  public void setCallback(UrlHandler callback) {
    this.callback = callback;
  }

  public void bindClient() {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps WebView from loading the url itself; handleUrl does any loading.
        return handleUrl(url);
      }
    });
  }

  /**
   * Always returns true. The handler is told about every url first. If its toHttp, toWeb or toApp
   * returns true, it has taken over and the default action is skipped.
   */
  public boolean handleUrl(String url) {
    if (callback != null) {
      callback.shouldOverrideUrlLoading(url);
    }
    //http:或者https:链接在WebView中加载
    if (url.startsWith("http:") || url.startsWith("https:")) {
      if (callback == null || !callback.toHttp(url)) {
        // 如果在Activity中加载URL在WebView中加载就不使用Intent
        webView.loadUrl(url);
      }
      return true;
    }
    //使用应用内H5浏览器打开浏览信息
    try {
      if (url.startsWith("hyywebbower:")) {
        if (callback == null || !callback.toWeb(url)) {
          String htmlUrl = "http://" + url.substring("hyywebbower:".length());
          webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(htmlUrl)));
        }
        return true;
      }
      if (callback == null || !callback.toApp(url)) {
        webView.getContext().startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      }
      return true;
    } catch (Exception ge) {
      LogUtils.error(ge.getLocalizedMessage(), ge);
      return true;
    }
  }

  /**
   * Each hook does nothing or returns false by default, so subclasses override only the ones they
   * need.
   */
  public static abstract class UrlHandler {

    public void shouldOverrideUrlLoading(String url) {

    }

    public boolean toHttp(String url) {
      return false;
    }

    public boolean toWeb(String url) {
      return false;
    }

    public boolean toApp(String url) {
      return false;
    }

  }
}
