/*
 * Binds a WebView to an activity: it configures the settings and installs a WebViewClient and
 * WebChromeClient that pass load events to every registered PTWebInterface listener. It also
 * exposes itself to page scripts under the name "WTK". A page calls jsCallAndroid with a method
 * name, a call code and a Base64 message; the message is decoded and handed, on the Handler's
 * thread, to the action registered under that name in the shake-hand service. Actions answer
 * through returnToJs with the same code. Built-in actions set the title, read a local image as
 * Base64, and open another H5 page either in the current fragment stack or in a new activity.
 */
package com.pt.ptwebbase.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pt.ptbase.Activity.Base.PTBaseActivity;
import com.pt.ptbase.Activity.Base.PTFragBaseActivity;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptwebbase.PTBaseWebConfig;
import com.pt.ptwebbase.Services.PTInnerH5Service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

// WebView相关支持用的分离出来的工具类
public class PTJsUtils {
    /**
     * Static, so every instance reads the same value. When false, SSL errors go to the default
     * WebViewClient handling. When true, listeners get progress type 2 and a dialog lets the user
     * proceed or cancel.
     */
    public static boolean needCheckSecurityCertificate = false;//证书校验失败时是否提示用户

    private final static String TAG = "PTJsUtils";
    /**
     * Listeners are notified in the order they were added, and addWebListener keeps out null and
     * duplicate entries.
     */
    private final List<PTWebInterface> webListenerList = new ArrayList<>();
    private WebView webView;
    private PTShakeHandService shakeHandService;
    private Activity activity;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so
     * jsCallAndroid's work runs there rather than on the WebView's script-bridge thread.
     */
    private final Handler handler = new Handler();

    /**
     * Filled from the gotoVueVc JSON message. isNewNv 0 keeps the page in the current activity,
     * and isFinishSelf 1 closes or replaces the current page.
     */
    private class GoToVueVcModel {
        String path;
        String paramsJson;
        String leader;
        int isNewNv;
        int isFinishSelf;
    }

    /**
     * Filled from the goToNextVc JSON message. urlType 0 or 1 marks url as a built-in H5 path that
     * is rewritten through getNetInnerH5Url; any other value opens url unchanged.
     */
    private class GoToNextVcModel {
        String paramsJson;
        String url;
        int urlType;
        int isNewNv;
        int isFinishSelf;
    }

    public static class JsShareBean {
        public int shareType;
        public int platForm;
        public String shareTitle;
        public String shareContent;
        public String shareCircleText;
        public String shareImgUrl;
        public String shareLinkUrl;
    }

    /**
     * maxWidth and maxHeight start at 1000 and 1800 unless they are overwritten after
     * construction; the other ints start at 0.
     */
    public static class SelectImgModel {
        public int maxCount;
        public int isNeedCrop;
        public int maxWidth = 1000;
        public int maxHeight = 1800;
        public int scropX;
        public int scropY;
    }

    /**
     * webViewLoadProgress's type is 0 when a page starts, 1 for chrome progress (where progress is
     * 0 to 100), and 2 when a load finishes, fails or hits a certificate prompt.
     */
    public static abstract class PTWebInterface {
        public boolean webWantLoadWeb(String webUrl) {
            return true;
        }

        public abstract void webViewChangeTitle(String title);

        public abstract void webViewLoadProgress(int progress, int type);

        public abstract void webLoadError();

        public abstract void webLoadFinish();
    }

    /**
     * Only the WebView is checked for null. No listener is registered here, so callers add
     * listeners with addWebListener.
     */
    public PTJsUtils(WebView webView, PTBaseActivity activity) {
        Objects.requireNonNull(webView, "WebView 不能为空");
        this.webView = webView;
        this.activity = activity;
        initWebView();
    }

    /**
     * A null listener is ignored by addWebListener, so construction still succeeds.
     */
    public PTJsUtils(Activity activity, WebView webView, PTWebInterface pTWebInterface) {
        Objects.requireNonNull(webView, "WebView 不能为空");
        this.activity = activity;
        this.webView = webView;
        addWebListener(pTWebInterface);
        initWebView();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The first listener that returns false stops the load (returning true tells the
            // WebView not to load the url), and any later listeners are not asked. If every
            // listener allows it, or there are none, default handling applies.
            for (PTWebInterface pwi : webListenerList) {
                if (!pwi.webWantLoadWeb(url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
            PTTools.loge("onReceivedSslError");
            if (!needCheckSecurityCertificate) {
                super.onReceivedSslError(view, sslHandler, error);
                return;
            }
            for (PTWebInterface pwi : webListenerList) {
                if (pwi != null) {
                    pwi.webViewLoadProgress(0, 2);
                }
            }
            // The dialog is built on the stored activity. Continue calls proceed, and cancel or
            // the back key calls cancel, so the handler is always answered once the user responds.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage("Security certificate validation failed");
            dialog.setPositiveButton("continue", (dialog1, which) -> sslHandler.proceed());
            dialog.setNegativeButton("cancel", (dialog12, which) -> sslHandler.cancel());
            dialog.setOnKeyListener((dialog13, keyCode, event) -> {
                // Only the back key's ACTION_UP is consumed. Other keys return false and keep
                // their normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    sslHandler.cancel();
                    dialog13.dismiss();
                    return true;
                }
                return false;
            });
            dialog.create().show();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            PTTools.loge("onReceivedError");
            // Each listener gets webLoadError and then progress type 2, the same end-of-load
            // signal that onPageFinished sends.
            for (PTWebInterface pwi : webListenerList) {
                if (pwi != null) {
                    pwi.webLoadError();
                    pwi.webViewLoadProgress(0, 2);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            PTTools.loge("onPageStarted");
            for (PTWebInterface pwi : webListenerList) {
                if (pwi != null) {
                    pwi.webViewLoadProgress(0, 0);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PTTools.loge("onPageFinished");
            for (PTWebInterface pwi : webListenerList) {
                if (pwi != null) {
                    pwi.webViewLoadProgress(0, 2);
                    pwi.webLoadFinish();
                }
            }
        }


    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            for (PTWebInterface pwi : webListenerList) {
                if (pwi != null) {
                    pwi.webViewChangeTitle(title);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog uses the WebView's own context. The result is confirmed right after show,
            // so the page script continues without waiting for the OK button.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            AlertDialog alertDialog = b.create();
            alertDialog.show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Type 1 is the only event that carries a real progress value; the other events pass
            // 0.
            for (PTWebInterface pwi : webListenerList) {
                if (pwi != null) {
                    pwi.webViewLoadProgress(newProgress, 1);
                }
            }
        }
    };

    /**
     * The given code is prefixed with "javascript:" and run with a null callback, so any value it
     * returns is discarded. Nothing happens when webView is null.
     */
    public void callJs(String jsString) {
        if (webView == null) {
            return;
        }
        String format = String.format("javascript:%s", jsString);
        webView.evaluateJavascript(format, null);
    }

    public void addWebListener(PTWebInterface pTWebInterface) {
        // Duplicates are detected with contains, which compares using equals.
        if (pTWebInterface == null || webListenerList.contains(pTWebInterface)) {
            return;
        }
        webListenerList.add(pTWebInterface);
    }

    public void removeWebListener(PTWebInterface pTWebInterface) {
        if (pTWebInterface == null) {
            return;
        }
        if (webListenerList.contains(pTWebInterface)) {
            webListenerList.remove(pTWebInterface);
        }
    }

    /**
     * The order matters. The shake-hand service must exist before addInitJsCallAction registers
     * actions on it, and both are in place before the JS interface is exposed.
     */
    private void initWebView() {
        if (webView == null) {
            return;
        }
        shakeHandService = new PTShakeHandService(activity, new PTShakeHandService.ReturnToHandListener() {

            @Override
            public void returnToHand(String methodCode, String msg) {
                // Replies from the service pass through PTTools.toJson before returnToJs
                // Base64-encodes them.
                returnToJs(methodCode, PTTools.toJson(msg));
            }
        });
        addInitJsCallAction();
        if (PTTools.isDebugTest) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.getWebView().setWebChromeClient(this.webChromeClient);
        this.getWebView().setWebViewClient(this.webViewClient);
        // Exposes this object to pages as window.WTK; only methods annotated with
        // @JavascriptInterface, here jsCallAndroid, can be called from script.
        this.getWebView().addJavascriptInterface(this, "WTK");
        this.getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);

        WebSettings settings = this.getWebView().getSettings();

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowContentAccess(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (PTTools.isDebugTest) {
            // In debug builds, the isNeedLoadNetInnerWeb flag selects LOAD_NO_CACHE; otherwise the
            // mode is -1, the numeric value of LOAD_DEFAULT, the same mode release builds get.
            settings.setCacheMode(PTInnerH5Service.getInstance().isNeedLoadNetInnerWeb ? WebSettings.LOAD_NO_CACHE : -1);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setSupportZoom(false); //不支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setAllowUniversalAccessFromFileURLs(false); //file url中的脚本不访问其他来源
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setLoadsImagesAutomatically(true); // 是否自动加载图片
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setTextZoom(100);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.getWebView().requestFocusFromTouch();//当webview调用requestFocus时为webview设置节点


        this.getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void addInitJsCallAction() {
        //  web设置标题
        addJsCallAppAction("setTitle", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String methodCode, String msg) {
                for (PTWebInterface pwi : webListenerList) {
                    if (pwi != null) {
                        pwi.webViewChangeTitle(msg);
                    }
                }
            }
        });
        //        web获取本地base64图片
        addJsCallAppAction("loadLocalImgBase64", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String methodCode, String msg) {
                // msg is a path relative to the app's H5 folder. For example, "img/a.png" resolves
                // under the base and is read, while "../x.png" resolves outside it, fails the
                // prefix check, and leaves the reply empty. A null msg resolves to the base
                // itself, which also fails, because the prefix requires a trailing separator.
                String basePath = PTConstant.getAppH5FilePath(PTBaseWebConfig.baseInfo.applicationContext);
                String imageBase64 = "";
                try {
                    File base = new File(basePath).getCanonicalFile();
                    File target = new File(base, msg == null ? "" : msg).getCanonicalFile();
                    if (target.getPath().startsWith(base.getPath() + File.separator)) {
                        imageBase64 = PTTools.imageToBase64(basePath + "/" + msg);
                    }
                } catch (IOException e) {
                    PTTools.loge("loadLocalImgBase64 error");
                }
                // The Base64 image, or an empty string, is wrapped in double quotes to form a JSON
                // string literal before returnToJs encodes it.
                returnToJs(methodCode, String.format("\"%s\"", imageBase64));
            }
        });

        //  web端跳转至原生
        addJsCallAppAction("goToNextVc", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String methodCode, String msg) {
                PTBaseWebFragment.WebJsonDataBean webJsonDataBean = new PTBaseWebFragment.WebJsonDataBean();
                // The page's paramsJson is copied as is, and may be merged with url query
                // parameters below.
                GoToNextVcModel viewModel = PTTools.fromJson(msg, GoToNextVcModel.class);
                webJsonDataBean.paramsJson = viewModel.paramsJson;
                if (viewModel.urlType == 0 || viewModel.urlType == 1) { // 内置H5地址
                    //  去除url的参数 将url参数合并到 params里面
                    if (viewModel.url.contains("?")) { //存在参数
                        String[] urls = viewModel.url.split("\\?");
                        if (urls.length == 2 && urls[1].length() > 3) { // 存在参数
                            viewModel.url = urls[0];
                            String[] paramsStrArr = urls[1].split("&");
                            HashMap<String, String> paramsMap = new HashMap<>();
                            for (String s : paramsStrArr) {
                                String[] itemArr = s.split("=");
                                if (itemArr.length == 2) {
                                    paramsMap.put(itemArr[0], itemArr[1]);
                                }
                            }
                            if (paramsMap.size() > 0) {
                                paramsMap.putAll(PTTools.fromJson(webJsonDataBean.paramsJson, Map.class));
                                webJsonDataBean.paramsJson = PTTools.toJson(paramsMap);
                            }
                        }
                    }
                    webJsonDataBean.openUrl = com.pt.ptwebbase.Services.PTInnerH5Service.getNetInnerH5Url(viewModel.url);
                }
                else {
                    webJsonDataBean.openUrl = viewModel.url;
                }
                String beanJson = PTTools.toJson(webJsonDataBean);
                // Both branches cast the activity to PTFragBaseActivity, so this action requires
                // that type. isNewNv 0 pushes a PTDefaultH5Frag onto the current stack and passes
                // isFinishSelf==1 as the push's last flag.
                if (viewModel.isNewNv == 0) { // 当前nv
                    ((PTFragBaseActivity)activity).pushFragment(new PTDefaultH5Frag(), true, beanJson, viewModel.isFinishSelf == 1 ? true : false);
                }
                else { //  新nv
                    // To replace the current page with a new activity: if this activity holds only
                    // one fragment model, the whole activity is finished after launching;
                    // otherwise only the top fragment is popped first.
                    if (viewModel.isFinishSelf == 1) {
                        if (((PTFragBaseActivity)activity).getFragModels().size() == 1) {
                            PTSecondAct.goSecondAct(activity, beanJson, "PTDefaultH5Frag");
                            activity.finish();
                        }
                        else {
                            ((PTFragBaseActivity)activity).pop(null);
                            PTSecondAct.goSecondAct(activity, beanJson, "PTDefaultH5Frag");
                        }
                    }
                    else {
                        PTSecondAct.goSecondAct(activity, beanJson, "PTDefaultH5Frag");
                    }

                }
            }
        });
        //gotoVueVc   跳转VUE
        addJsCallAppAction("gotoVueVc", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String methodCode, String msg) {
                PTBaseWebFragment.WebJsonDataBean webJsonDataBean = new PTBaseWebFragment.WebJsonDataBean();
                GoToVueVcModel viewModel = PTTools.fromJson(msg, GoToVueVcModel.class);
                // The page is "<leader>/index.html", so a leader of "mall" opens "mall/index.html"
                // through getNetInnerH5Url. The route and its params travel together as a JSON
                // object with "path" and "params" keys.
                webJsonDataBean.openUrl = com.pt.ptwebbase.Services.PTInnerH5Service.getNetInnerH5Url(viewModel.leader + "/index.html");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("path", viewModel.path);
                hashMap.put("params", viewModel.paramsJson);
                webJsonDataBean.paramsJson = PTTools.toJson(hashMap);
                String beanJson = PTTools.toJson(webJsonDataBean);
                // Navigation follows the same rules as goToNextVc: isNewNv 0 pushes within this
                // activity, and otherwise a new activity opens, with isFinishSelf 1 closing the
                // current page or activity.
                if (viewModel.isNewNv == 0) { // 当前nv
                    ((PTFragBaseActivity)activity).pushFragment(new PTDefaultH5Frag(), true, beanJson, viewModel.isFinishSelf == 1 ? true : false);
                }
                else { //  新nv
                    if (viewModel.isFinishSelf == 1) {
                        if (((PTFragBaseActivity)activity).getFragModels().size() == 1) {
                            PTSecondAct.goSecondAct(activity, beanJson, "PTDefaultH5Frag");
                            activity.finish();
                        }
                        else {
                            ((PTFragBaseActivity)activity).pop(null);
                            PTSecondAct.goSecondAct(activity, beanJson, "PTDefaultH5Frag");
                        }
                    }
                    else {
                        PTSecondAct.goSecondAct(activity, beanJson, "PTDefaultH5Frag");
                    }

                }
            }
        });


    }

    /**
     * Relies on shakeHandService, which initWebView creates, so this works only after
     * construction. Callers use it to add page-callable actions beyond the built-in ones.
     */
    public void addJsCallAppAction(String method, PTShakeHandService.PTBaseCallAppInterface pTBaseCallAppInterface) {
        shakeHandService.addPTBaseCallAppAction(method, pTBaseCallAppInterface);
    }

    public void returnToJs(String methodCode, String msg) {
        if (webView == null) {
            return;
        }
        // methodCode is inserted into the script unquoted, as a literal expression, and becomes
        // empty when null. msg is Base64-encoded and single-quoted, so quotes in the reply cannot
        // break the script string.
        String format = String.format("javascript:llResult.toJsResult(%s,'%s');", methodCode == null ? "" : methodCode, PTTools.encodeBase64(msg == null ? "" : msg));
        webView.evaluateJavascript(format, null);
    }

    @JavascriptInterface
    public void jsCallAndroid(String method, String methodCode, String msg) {
        if (msg != null) {
            msg = PTTools.decodeBase64(msg);
        }
        PTTools.loge("jsCallAndroid: " + "  " + method + "   >>>>  " + methodCode + "  >>>>   " + msg);

        String finalMsg = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                PTShakeHandService.PTBaseCallAppInterface appInterface = shakeHandService.getActionMap().get(method);
                if (appInterface != null) {
                    appInterface.callApp(methodCode, finalMsg);
                }
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        return activity;
    }
}
