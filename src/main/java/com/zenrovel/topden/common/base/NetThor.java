/*
 * Base for JSON POST calls sent through the shared Volley queue, turning the server's status
 * envelope into success or error callbacks. Callers fill NetworkInfo with url, request JSON, tag
 * and an optional result type, then call post, which stores the callback and queues a request that
 * uses this object as both listeners. onResponse checks status, builds an ErrorInfo for non-200 or
 * malformed replies, and otherwise converts data with Gson before calling success.
 */
package com.zenrovel.topden.common.base;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.bean.ErrorInfo;
import com.zenrovel.topden.bean.ErrorMsg;
import com.zenrovel.topden.bean.Operator;
import com.zenrovel.topden.common.NetThorCallBack;
import com.zenrovel.topden.common.NetworkInfo;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetThor implements Response.ErrorListener, Response.Listener<JSONObject> {
	protected Gson gson = new Gson();
	protected NetThorCallBack mThorCallBack;
	/**
	 * Per-request state: post reads url, JSON and tag from it, onResponse writes the response
	 * time, and every callback receives it.
	 */
	protected NetworkInfo networkInfo = new NetworkInfo();

	public void setTag(String tag) {
		networkInfo.setTag(tag);
	}

	public void setRequestJson(String json) {
		networkInfo.setRequestJson(json);
	}

	public void setCallbackType(Type type) {
		networkInfo.setCallbackType(type);
	}

	public NetworkInfo getNetworkInfo(){
		return networkInfo;
	}
	/**
	 * 传入url
	 * 
	 * @param url
	 */
	public void setUrl(@NonNull String url) {
		networkInfo.setUrl(url);
	}
	/**
	 * 传入url请求JSONObject
	 * @param url
	 * @param mThorCallBack
	 */
	public void post(@NonNull String url, NetThorCallBack mThorCallBack) {
		networkInfo.setUrl(url);
		post(mThorCallBack);
	}
	/**
	 * 请求JSONObject
	 * @param mThorCallBack
	 */
    public void post(NetThorCallBack mThorCallBack) {
        // Set before queuing because the listeners run later and read this field.
        this.mThorCallBack = mThorCallBack;
		String json = networkInfo.getRequestJson();
		String tag = networkInfo.getTag();
		JSONObject jsonObject = null;
		try {
			// An empty or unparsable string leaves jsonObject null, so the request goes out
			// without a JSON body; the parse error is only printed.
			if (!StringUtil.isEmpty(json)) {
				jsonObject = new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				networkInfo.getUrl(), jsonObject, this, this) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Built when Volley asks for headers, so the token is that of the operator logged
				// in at send time; Source depends on the account type, and token is left out when
				// no operator exists.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Accept", "*/*");
				headers.put("Channel", "APP");
				if (AccountHelper.getInstance().isSpecialCaptype()) {
					headers.put("Source", "Android_Doctor_Admin");
				}else{
					headers.put("Source", "Android_Doctor");
				}
				headers.put("Accept-Language", "zh-CN,zh");
				Operator opr = AccountHelper.getInstance().getOperator();
				if (opr != null) {
					headers.put("token", opr.token);
				}
				return headers;
			}
		};
		// 5000 ms timeout, zero retries and no backoff, so a timeout reaches onErrorResponse at
		// once.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
		NetThorController.getInstance().addToRequestQueue(request, tag);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.warn("\nurl:" + networkInfo.getUrl() + "\nrequest:"
				+ networkInfo.getRequestJson() + "\n" + "errorInfo:"+error.getMessage());
		error.printStackTrace();
		// Every transport failure becomes one message, code -1 'network error'.
		ErrorInfo errorInfo = new ErrorInfo();
		errorInfo.addErrorMsg(-1, "网络异常!");
		onError(errorInfo);
	}

	@Override
	public void onResponse(JSONObject resultObject) {
		final String request = networkInfo.getRequestJson();
		LogUtils.debug("\nurl:" + networkInfo.getUrl() + "\nrequest:" + request
				+ "\n" + "response:" +resultObject.toString());
		// A missing or null status marks the reply as malformed, code 1.
		if (resultObject.isNull("status")) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.addErrorMsg(1, "数据返回格式有误");
			onError(errorInfo);
		} else {
			try {
				// Server time is preferred; the device clock fills in when time is absent.
				if (resultObject.isNull("time")) {
					networkInfo.setResponseTime(System.currentTimeMillis());
				} else {
					networkInfo.setResponseTime(resultObject.getLong("time"));
				}
				// Any status other than 200 is an error; errorInfo is first read as a map of
				// ErrorMsg and, if errorMapIsNull finds that empty, reread as a map of per-field
				// ErrorMsg maps.
				if (resultObject.getInt("status") != 200) {
					ErrorInfo errorInfo = new ErrorInfo();
					errorInfo.setStatus(resultObject.getInt("status"));
					if (resultObject.has("errorInfo")) {
						Map<Long, ErrorMsg> errorMsgs = null;
						Type mapType = new TypeToken<Map<Long, ErrorMsg>>() {
						}.getType();
						errorMsgs = gson.fromJson(resultObject.getString("errorInfo"), mapType);
						if (!errorMapIsNull(errorMsgs)) {
							errorInfo.setErrorMsgs(errorMsgs);
						} else {
							Map<Long, Map<String, ErrorMsg>> errorFields = null;
							Type field = new TypeToken<Map<Long, Map<String, ErrorMsg>>>() {
							}.getType();
							errorFields = gson.fromJson(resultObject.getString("errorInfo"), field);
							errorInfo.setErrorFields(errorFields);
						}
					} else {
						errorInfo.addErrorMsg(1, "操作失败");
					}
					onError(errorInfo);
				} else {
					boolean parsed = false;
					try {
						// With no callback, a successful reply is logged and otherwise dropped
						// unparsed.
						if (mThorCallBack != null) {
							Object result = handThorCallBackResult(resultObject);
							parsed = true;
							mThorCallBack.success(networkInfo, result);
						}
					} catch (Exception e) {
						// Exceptions thrown while parsing data or in success() are reported and
						// shown as a toast. error() is called only when parsing the data failed.
						MobclickAgent.reportError(MainApplication.context,"Net ERROR:" + e.getMessage()+ "\nrequstData:"+request +"\n result:"+resultObject.toString());
						CustomToast.show(MainApplication.context, "出现不可预异常，请重试或告诉牙医助理。", Toast.LENGTH_LONG);
						e.printStackTrace();
						if (!parsed) {
							ErrorInfo errorInfo = new ErrorInfo();
							errorInfo.addErrorMsg(1, "数据返回格式有误");
							onError(errorInfo);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.addErrorMsg(1, "操作失败");
				onError(errorInfo);
			}
		}
	}

	protected void onError(ErrorInfo error) {
		if (mThorCallBack != null) {
			mThorCallBack.error(networkInfo, error);
		}
	}

	/**
	 * Returns null for missing or null data, the raw data string when no callback type is set, and
	 * otherwise the Gson result, e.g. a List type turns a JSON array string into a list.
	 */
	private Object handThorCallBackResult(JSONObject resultObject)
			throws JSONException {
		if (resultObject.isNull("data")) {
			return null;
		}
		String resultStr = resultObject.getString("data");
		if (networkInfo.getCallbackType() != null) {
			Object result = gson.fromJson(resultStr,networkInfo.getCallbackType());
			return result;
		}
		return resultStr;
	}

	/**
	 * Looks only at the first value: the map counts as empty when null, entry-less, or when that
	 * first ErrorMsg is null or has no code.
	 */
	private boolean errorMapIsNull(Map<Long, ErrorMsg> errorMsgs) {
		boolean isNull = true;
		if (errorMsgs == null)
			return isNull;
		Collection<ErrorMsg> errorMsgList = errorMsgs.values();
		Iterator<ErrorMsg> iter = errorMsgList.iterator();
		if (!iter.hasNext())
			return isNull;
		ErrorMsg errorMsg = iter.next();
		if (errorMsg != null && errorMsg.getCode() != null) {
			isNull = false;
		}
		return isNull;
	}
}
