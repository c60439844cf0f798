/*
 * Sends one tracking event for each exec call as a form-encoded POST to a fixed URL through the
 * shared Volley queue, under the tag "blink_tag". The first exec builds an operator string from
 * the logged-in account and hands it to the second. The second exec adds device details, replaces
 * blanks in the free-text fields and queues the request. Only successful responses reach
 * onResponse, which just logs them, because no error listener is passed.
 */
package com.zenrovel.topden.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenrovel.topden.common.base.NetThorController;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.utils.DeviceUtils;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class NetBlinkExecutor implements Response.Listener<String> {

    private static final String TAG = "blink_tag";

    private static NetBlinkExecutor instance;

    /**
     * Lazily creates a single shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized NetBlinkExecutor getInstance() {
        if (instance == null) {
            instance = new NetBlinkExecutor();
        }
        return instance;
    }

    public void exec(Context context, String function, String action, String target, String value) {

        // Gives "-" when logged out or when no current account exists, and otherwise
        // "userName:realName:uid". For example "user", "Real Name" and 42 become "user:Real
        // Name:42", which dealSpace then turns into "user:Real_Name:42".
        String opt = AccountHelper.getInstance().isLoggedIn()?
                AccountHelper.getInstance().getCurAccount()==null?"-":
                AccountHelper.getInstance().getCurAccount().userName + ":" +
                AccountHelper.getInstance().getCurAccount().realName + ":" +
                AccountHelper.getInstance().getCurUid()
                :"-";

        exec(opt, context, function, action, target, value);
    }

    public void exec(String opt, Context context, String function, String action, String target, String value) {

        // Joins the device id, the system info and the app version with colons; dealSpace below
        // removes any blanks in them.
        String deviceInfo = DeviceUtils.getDeviceId(context) + ":" + DeviceUtils.getSystemInfo(context) + ":" + DeviceUtils.getVersion(context);

        final Map<String, String> params = new HashMap<>();

        params.put("opt", dealSpace(opt));
        params.put("context", dealSpace(deviceInfo));
        // function and action are put in as given, while opt, context, target and value go through
        // dealSpace first.
        params.put("function", function);
        params.put("action", action);
        params.put("target", dealSpace(target));
        params.put("value", dealSpace(value));

        // this serves as the success listener and the error listener is null; the anonymous
        // subclass supplies the headers and the form body.
        StringRequest request = new StringRequest(Request.Method.POST, UrlConstant.BLINK_URL, this, null) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept", "*/*");
                headers.put("Channel","APP");
                if(AccountHelper.getInstance().isSpecialCaptype()){
                    headers.put("Source", "Android_Doctor_Admin");
                }else {
                    headers.put("Source", "Android_Doctor");
                }
                headers.put("Accept-Language", "zh-CN,zh");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the captured map, which Volley encodes as the form body of the POST.
                return params;
            }
        };
        // Caching is turned off so that an identical event is still sent each time.
        request.setShouldCache(false);
        NetThorController.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Null or empty becomes "-"; otherwise spaces, newlines and tabs each become "_", so "a b\tc"
     * becomes "a_b_c".
     */
    private String dealSpace(String param) {
        return StringUtil.isEmpty(param) ? "-" : param.replaceAll(" ", "_").replaceAll("\n", "_").replaceAll("\t", "_");
    }

    @Override
    public void onResponse(String response) {
        LogUtils.debug(response);
    }

}
