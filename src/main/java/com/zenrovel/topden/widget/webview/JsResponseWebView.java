package com.zenrovel.topden.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * WebView for a topic's mixed (H5) content. The page reaches the app through the script bridge
 * "jsResponseInterface": clickPicture(urls, position), where urls is a JSON array of image urls
 * (or one url string), and clickVideo(url). Calls are handed to the JSCallBack on the main thread.
 */
public class JsResponseWebView extends WebView {

    public static final String BRIDGE_NAME = "jsResponseInterface";

    private JSCallBack callBack;

    public JsResponseWebView(Context context) {
        super(context);
        init();
    }

    public JsResponseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsResponseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setJsResponseInterface(JSCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * What the page's taps on a picture or a video lead to.
     */
    public interface JSCallBack {
        void onClickPicture(String[] urls, int position);

        void onClickVideo(String url);
    }

    class Bridge {
        @JavascriptInterface
        public void clickPicture(String urls, final int position) {
            final String[] pictures = parseUrls(urls);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onClickPicture(pictures, position);
                    }
                }
            });
        }

        @JavascriptInterface
        public void clickVideo(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onClickVideo(url);
                    }
                }
            });
        }
    }

    static String[] parseUrls(String urls) {
        if (urls == null) {
            return new String[0];
        }
        String text = urls.trim();
        if (!text.startsWith("[")) {
            return new String[]{text};
        }
        try {
            JSONArray array = new JSONArray(text);
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optString(i);
            }
            return result;
        } catch (JSONException e) {
            return new String[]{text};
        }
    }
}
