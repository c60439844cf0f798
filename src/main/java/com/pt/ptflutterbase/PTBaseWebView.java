/*
 * A WebView whose settings are only applied when initWebSetting is called; the constructor leaves
 * the defaults. The settings enable JavaScript, DOM storage and content and file access, and block
 * scripts loaded from file URLs from reaching other origins. They turn zoom support off, fit pages
 * to the screen width, and pin the text zoom at 100.
 */
package com.pt.ptflutterbase;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

public class PTBaseWebView extends WebView {
    List<String> actionTitles;

    Handler handler = new Handler();
    public PTBaseWebView(Context context) {
        super(context);
    }

    public void initWebSetting(){
        WebSettings setting = this.getSettings();
        // 2.支持插件
        setting.setPluginState(WebSettings.PluginState.ON);
        // 3.允许访问内容URL，file url中的脚本不访问其他来源
        setting.setAllowContentAccess(true);
        // These two settings keep file-URL scripts from reading other file URLs or cross-origin
        // content, even though file access itself is turned on below.
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        // 5.启用JavaScript
        setting.setJavaScriptEnabled(true);
        // 6.支持通过JS打开新的窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 7.不支持缩放
        setting.setSupportZoom(false);
        // 8.启动缩放按钮
        setting.setBuiltInZoomControls(true);
        // 9.设置文件可访问本地文件
        setting.setAllowFileAccess(true);
        // 10.是否允许通过file url加载的Javascript读取本地文件，默认是false
        setting.setAllowUniversalAccessFromFileURLs(false);
        // 11.允许localStorage 使用
        setting.setDomStorageEnabled(true);
        // 12.允许使用应用缓存
        setting.setAppCacheEnabled(true);
        // 13.设置不显示缩放按钮
        setting.setDisplayZoomControls(false);
        // 14.设置网页编码
        setting.setDefaultTextEncodingName("UTF-8");
        // 15.设置加载进来的页面自适应手机屏幕
        setting.setUseWideViewPort(true);
        // Used together with setUseWideViewPort, this zooms out so the page's full width fits on
        // the screen.
        setting.setLoadWithOverviewMode(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setTextZoom(100);// 防止webview被系统更改字体影响布局
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }
}
