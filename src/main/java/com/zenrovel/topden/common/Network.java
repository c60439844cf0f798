/*
 * NetThor variant that sends a parameter map as JSON and reads a JSON reply of the form status,
 * error fields and data. A missing status or any nonzero status becomes an error callback. A zero
 * status passes data along, either as raw text or deserialized into the callback type. Every
 * callback call is skipped when no callback has been set.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.common.support.LogUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:网络服务操作类
 */
public class Network extends NetThor{

    public void setParams(Map<String,Object> map){
        // Serializes the map with the shared gson instance and stores the text as the request
        // body.
        setRequestJson(gson.toJson(map));
    }

    @Override
    public void onResponse(JSONObject response) {
        // When networkInfo holds a wrapper, this call also stamps the operator id on it and
        // re-serializes it, so the logged request is the wrapper's JSON.
        String requestJson = networkInfo.getRequestJson();
        String url = networkInfo.getUrl();
        Type callbackType = networkInfo.getCallbackType();

        LogUtils.debug("\nurl:"+url +"\nrequest:" + requestJson + "\nresponse:" + response.toString());

        try {
            // isNull is true both when the key is absent and when its value is JSON null.
            if (response.isNull("status")) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.addErrorMsg(1, "数据返回格式有误");

                if (mThorCallBack != null) {
                    mThorCallBack.error(networkInfo, errorInfo);
                }
            } else {
                //判断请求状态
                if (0 != response.getInt("status")) {

                    ErrorMsg error;

                    // The lowercase "errormsg" key is checked first and "errorMsg" is the
                    // fallback. Either way errorCode must be present, or getInt throws and the
                    // catch below reports a generic failure. For example
                    // {"status":2,"errorCode":401,"errorMsg":"x"} yields ErrorMsg(401, "x").
                    if (response.has("errormsg")) {
                        String errorMsg = response.getString("errormsg");

                        error = new ErrorMsg(response.getInt("errorCode"), errorMsg);
                    } else {
                        String errorMsg = response.getString("errorMsg");

                        error = new ErrorMsg(response.getInt("errorCode"), errorMsg);
                    }

                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.addErrorMsg(error);

                    if (mThorCallBack != null) {
                        mThorCallBack.error(networkInfo, errorInfo);
                    }
                } else {
                    // On Android, getString also returns the JSON text of a nested object or
                    // array, which gson can then parse. A missing data key throws and ends up in
                    // the catch.
                    String data = response.getString("data");

                    // With no callback type the caller receives the data as a String.
                    if (callbackType == null) {
                        if(mThorCallBack != null){
                            mThorCallBack.success(networkInfo, data);
                        }
                    } else {
                        //将json代码反序列化为对象
                        if(mThorCallBack != null){
                            mThorCallBack.success(networkInfo, gson.fromJson(data, callbackType));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.addErrorMsg(1, "操作失败");
            if(mThorCallBack != null){
                mThorCallBack.error(networkInfo, errorInfo);
            }
        }
    }
}
