/*
 * Abstract fragment that shows a page in a WebView and bridges it to the app through PTJsUtils.
 * The jsonData given to the fragment is parsed once into a WebJsonDataBean. Its openUrl is loaded,
 * and its nested paramsJson sets status bar and navigation bar visibility and is handed back to
 * the page on request. initData creates jsUtils and registers the JS-callable actions. onResume,
 * onPause, onBackPressed and returned results then call llFunc functions in the page through
 * jsUtils, so they depend on initData having run first.
 */
package com.pt.ptwebbase.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pt.ptbase.Fragment.PTBaseFragment;
import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.LocalCenter;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PTUIConfig.PTUI;
import com.pt.ptwebbase.PTBaseWebConfig;
import com.pt.ptwebbase.PTBaseWebInfo;
import com.pt.ptwebbase.R;

import java.util.HashMap;
import java.util.Map;

abstract public class PTBaseWebFragment extends PTBaseFragment implements View.OnClickListener, LocalCenter.IReceiver {
    private WebView _bodyWebView;
    public PTJsUtils jsUtils;
    
    private WebJsonDataBean _jsonDataBean;
    private ProgressBar _progressBar;

    public static class StatusNvBarShowBean {
        public int isShowStatusBar = 1;
        public int isShowNv = 1;

        /**
         * Null text, a null parse result or an exception all yield the defaults, with both flags
         * at 1. A key that does not appear in the text is forced to 1. So '{"isShowNv":0}' gives
         * isShowStatusBar 1 and isShowNv 0, and an empty string gives 1 and 1.
         */
        static public StatusNvBarShowBean fromJson(String str) {
            StatusNvBarShowBean data = new StatusNvBarShowBean();
            if (str != null) {
                try {
                    data =  PTTools.fromJson(str, StatusNvBarShowBean.class);
                    if (data == null) {
                        data = new StatusNvBarShowBean();
                    }
                    if (str.indexOf("isShowStatusBar") == -1) {
                        data.isShowStatusBar = 1;
                    }
                    if (str.indexOf("isShowNv") == -1) {
                        data.isShowNv = 1;
                    }
                } catch (Exception e) {
                    data = new StatusNvBarShowBean();
                }
            }
            return data;
        }
    }

    public static class WebJsonDataBean {
        public String openUrl;
        public String paramsJson;

        /**
         * Builds the string that this fragment later reads as jsonData, with paramsJson itself
         * nested as a JSON string field. otherParams go in after the two flags, so an entry named
         * isShowNv overrides the isShowNv argument.
         */
        public static String getJsonData(String openRul, int isShowStatusBar, int isShowNv, Map<String, Object> otherParams) {
            WebJsonDataBean data = new WebJsonDataBean();
            data.openUrl = openRul;

            HashMap<String, Object> params = new HashMap<>();
            params.put("isShowStatusBar", isShowStatusBar);
            params.put("isShowNv", isShowNv);

            if (otherParams != null) {
                params.putAll(otherParams);
            }

            data.paramsJson = PTTools.toJson(params);
            String json = PTTools.toJson(data);

            PTTools.loge("生成的WebJsonDataBean 》 " + json);
            return json;
        }

        /**
         * getStatusNvBean fills this lazily from paramsJson and then caches it, so later changes
         * to paramsJson are not seen.
         */
        public StatusNvBarShowBean statusNvBean;

        public StatusNvBarShowBean getStatusNvBean() {
            if (statusNvBean == null) {
                statusNvBean = StatusNvBarShowBean.fromJson(paramsJson);
            }
            return statusNvBean;
        }
    }

    /**
     * The bean is parsed once and cached. When jsonData is null, the early return leaves openUrl
     * and paramsJson null. Otherwise either null field is replaced with an empty string, so
     * callers still have to check openUrl for null.
     */
    public WebJsonDataBean getJsonDataBean() {
        if (_jsonDataBean == null) {
            PTTools.loge("跳转本页面传的jsonData >>" + jsonData);
            if (jsonData == null) {
                _jsonDataBean = new WebJsonDataBean();
                return _jsonDataBean;
            }

            _jsonDataBean = PTTools.fromJson(jsonData, WebJsonDataBean.class);
            if (_jsonDataBean == null) {
                _jsonDataBean = new WebJsonDataBean();
            }
            if (_jsonDataBean.openUrl == null) {
                _jsonDataBean.openUrl = "";
            }
            if (_jsonDataBean.paramsJson == null) {
                _jsonDataBean.paramsJson = "";
            }
        }

        return _jsonDataBean;
    }

    @Override
    public void fragmentReturnData(String returnRst) {
        super.fragmentReturnData(returnRst);

        // String.valueOf turns a null result into the text null, so the page receives the string
        // 'null'. The value is escaped because it sits inside a single-quoted JS literal.
        String js = String.format("llFunc.viewReturnData('%s');", escapeJsString(String.valueOf(returnRst)));
        jsUtils.callJs(js);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_fragment_default;
    }

    /**
     * Points the fragment at another WebView id in mRootView. This must run before initData,
     * because jsUtils binds to whatever getWebView returns at that moment.
     */
    public void setBodyWebView(int id) {
        _bodyWebView = (WebView) mRootView.findViewById(id);
    }

    public WebView getWebView() {
        if (_bodyWebView == null) {
            _bodyWebView = mRootView.findViewById(R.id.bodyWebView);
        }
        return _bodyWebView;
    }

    @Override
    protected void initData() {
        showStatusBar(true);

        jsUtils = new PTJsUtils(getMyActivity(), getWebView(), new PTJsUtils.PTWebInterface() {

            @Override
            public void webViewChangeTitle(String title) {
                setBaseNvTitle(title);
            }

            @Override
            public void webViewLoadProgress(int progress, int state) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (_progressBar != null) {
                            switch (state) {
                                case 0:
                                case 1:
                                    _progressBar.setProgress(progress);
                                    if (getJsonDataBean().openUrl != null && !getJsonDataBean().openUrl.contains("file://")) {
                                        _progressBar.setVisibility(View.VISIBLE);
                                        if (progress == 100) {
                                            _progressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        _progressBar.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2:
                                    _progressBar.setProgress(progress);
                                    _progressBar.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void webLoadError() {
            }

            @Override
            public void webLoadFinish() {
            }
        });

        // showStatusBar, showNv and showBackBtn parse their value with Integer.parseInt. 0 hides,
        // any other integer shows, and non-numeric text throws NumberFormatException.
        jsUtils.addJsCallAppAction("showStatusBar", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String cmd, String value) {
                showStatusBar(Integer.parseInt(value) == 0 ? false : true);
            }
        });

        jsUtils.addJsCallAppAction("showNv", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String cmd, String value) {
                showBaseNvBgView(Integer.parseInt(value) == 0? false : true);
            }
        });

        jsUtils.addJsCallAppAction("getUrlParams", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String js_cmd, String value) {
                // Replies to the page under the same command with the raw paramsJson text. That
                // text is null or empty when none was given.
                jsUtils.returnToJs(js_cmd, getJsonDataBean().paramsJson);
            }
        });

        jsUtils.addJsCallAppAction("showBackBtn", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String cmd, String value) {
                showBackBtn(Integer.parseInt(value) == 0? false : true);
            }
        });

        // This runs after the showStatusBar(true) at the start, so the page parameters decide the
        // final state. With no parameters, both bars stay shown.
        StatusNvBarShowBean bean = getJsonDataBean().getStatusNvBean();
        showStatusBar((bean.isShowStatusBar == 1) ? true : false);
        showBaseNvBgView((bean.isShowNv == 1) ? true : false);

        // URLs of five characters or fewer, including the empty string from getJsonDataBean, are
        // not loaded.
        if (getJsonDataBean().openUrl != null && getJsonDataBean().openUrl.length() > 5) {
            PTTools.loge("跳转链接》》" + getJsonDataBean().openUrl);
            getWebView().loadUrl(getJsonDataBean().openUrl);
        }
    }

    @Override
    protected void initView(View rootView) {
        _progressBar = rootView.findViewById(R.id.progresView);
        if (_progressBar != null) {
            // The global baseInfo is optional. Without it or its drawable, the layout's own
            // progress drawable stays.
            if (PTBaseWebConfig.baseInfo != null) {
                Drawable dra = PTBaseWebConfig.baseInfo.webProgressBarDrawable;
                if (dra != null) {
                    _progressBar.setProgressDrawable(dra);
                }
            }
        }

        // The refresh button is visible only when PTTools.isDebugTest is set, but its reload
        // handler is attached either way.
        if (PTTools.isDebugTest) {
            PTUI.show(mContentView, R.id.web_refresh_btn);
        } else {
            PTUI.hide(mContentView, R.id.web_refresh_btn);
        }

        PTUI.addClick(mContentView, R.id.web_refresh_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebView().reload();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.returnBackBtn) {
            dealReturnBack();
        }
    }

    /**
     * Steps back through the WebView's history first, and pops the fragment only when there is
     * nothing left to go back to.
     */
    private void dealReturnBack() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            pop(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when saved state exists and a WebView has already been resolved into
        // _bodyWebView.
        if (savedInstanceState != null && _bodyWebView != null) {
            _bodyWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (_bodyWebView != null) {
            _bodyWebView.saveState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        jsUtils.callJs("llFunc.viewWillAppear();");
    }

    @Override
    public void onPause() {
        super.onPause();
        jsUtils.callJs("llFunc.viewWillDisAppear();");
    }

    @Override
    public void onBackPressed() {
        // Back presses are not handled natively; the page's llFunc.returnBtnClick decides what
        // happens.
        String js = String.format("llFunc.returnBtnClick();");
        jsUtils.callJs(js);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent and a missing data extra both reach fragmentReturnData as null, which the
        // page sees as 'null'.
        if (data != null) {
            fragmentReturnData(data.getStringExtra("data"));
        } else {
            fragmentReturnData(null);
        }
    }
}
