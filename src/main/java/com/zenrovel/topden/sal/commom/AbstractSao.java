/*
 * Sends HTTP requests for subclasses through the shared OkHttp client and returns response bodies
 * as strings. Every request carries headers from getHeaders, which reads channel, source, operator
 * id and encrypted token from the shared helper plus the latest location. getForm puts parameters
 * in the query string, postForm in a form body, and postRequest sends a JSON string; only
 * postRequest reacts to a refreshed token header or a 401 status. Calls are synchronous and block
 * the calling thread until the response arrives or fails.
 */
package com.zenrovel.topden.sal.commom;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zenrovel.common.support.LocationHelper;
import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.sal.NetThorHelper;
import com.zenrovel.topden.sal.exception.TokenException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AbstractSao {

	private OkHttpClient client;

	public NetThorHelper controller;

	private final static String TAG = "AbstractSao";

	/**
	 * The client is read once here, so a client that init builds later is not used by this
	 * instance.
	 */
	public AbstractSao() {
		controller = NetThorHelper.getInstance();;
        client = controller.getClient();
    }

	/**
	 * Keeps header values in printable ASCII: null becomes "null", newlines are dropped, and if
	 * any character falls outside 32–126 the whole string, not just that character, is URL-encoded
	 * as UTF-8.
	 */
	private static String getValueEncoded(String s) throws java.io.UnsupportedEncodingException {
		if (s == null) {
			return "null";
		} else {
			String parmE = s.replace("\n", "");
			for(int i = 0, len = parmE.length(); i < len; i++){
				char c = parmE.charAt(i);
				// 有中文就转码
				if(c > 31 && c < 127){
				}else{
					parmE = URLEncoder.encode(parmE, "UTF-8");
					break;
				}
			}
			return parmE;
		}
	}

	/**
	 * HttpUrl.get rejects a malformed URL with IllegalArgumentException; a null or empty map adds
	 * no query parameters.
	 */
	protected String getForm(String url, Map<String, String> request) throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		if (request != null && !request.isEmpty()) {
			for (Map.Entry<String, String> entry : request.entrySet()) {
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
        Request req = new Request.Builder().url(builder.build()).headers(getHeaders())
                .get()
				.build();
        String LOG_FORMAT = "url:%s\trequest:%s\t";
        LogUtils.debug(String.format(LOG_FORMAT, url, JSONHelper.toJSONString(request)));

        // The body is read whatever the status code, so error responses come back as ordinary
        // strings.
        Response response = client.newCall(req).execute();
        String responseStr = response.body().string();
        String LOG_FORMAT_RESULT = "url:%s\tresponse:%s\t";
        LogUtils.debug(String.format(LOG_FORMAT_RESULT, url, responseStr));

        return responseStr;
	}

	protected Headers getHeaders() {
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
        header.put("Accept", "*/*");
		header.put("Accept-Language", "zh-CN,zh");
		if (controller.getChannel() != null) {
			header.put("Channel", controller.getChannel());
		}
		if (controller.getSource() != null) {
			header.put("Source", controller.getSource());
		}
		// The token and the real optid are sent together only when both exist; otherwise optid "0"
		// and an empty token go out.
		if (controller.getOptId() != null && !TextUtils.isEmpty(controller.getToken())) {
			header.put("token", controller.getToken());
			header.put("optid", String.valueOf(controller.getOptId()));
		} else {
			header.put("optid", "0");
			header.put("token", "");
		}

		header.put("TokenVersion", NetThorHelper.tokenVersion);
		// Location headers are added only once a location is known; an encoding failure skips the
		// remaining place headers but keeps the coordinates.
		AMapLocation location = LocationHelper.getInstance().getLocation();
		if (location != null) {
			header.put("latitude", Double.toString(location.getLatitude()));
			header.put("longitude", Double.toString(location.getLongitude()));

			try {
				header.put("province", getValueEncoded(location.getProvince()));
				header.put("city", getValueEncoded(location.getCity()));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		// 日志中不输出token
		Map<String, String> loggedHeader = new HashMap<String, String>(header);
		loggedHeader.remove("token");
		LogUtils.debug("map=" + loggedHeader.toString());
        return Headers.of(header);
	}

	/**
	 * Entries are form-encoded by FormBody, and as in getForm the body is returned for any status.
	 */
	protected String postForm(String url, Map<String, String> request) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        if (request != null && !request.isEmpty()) {
            for (Map.Entry<String, String> entry : request.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body = builder.build();
        Request req = new Request.Builder().url(url).headers(getHeaders())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(body).build();
        String LOG_FORMAT = "url:%s\trequest:%s\t";
        LogUtils.debug(String.format(LOG_FORMAT, url, JSONHelper.toJSONString(request)));
        String responseStr = null;
        Response response = client.newCall(req).execute();
        responseStr = response.body().string();
        String LOG_FORMAT_RESULT = "url:%s\tresponse:%s\t";
        LogUtils.debug(String.format(LOG_FORMAT_RESULT, url, responseStr));
        return responseStr;
    }

    protected String postRequest(String url, String content) throws IOException {
        RequestBody body = RequestBody.create(NetThorHelper.JSON, content);
        Request req = new Request.Builder().url(url).headers(getHeaders())
                .addHeader("Content-Type", "application/json")
                .post(body).build();
        String LOG_FORMAT = "url:%s\trequest:%s\t";
        LogUtils.debug(String.format(LOG_FORMAT, url, content));

        Response response = client.newCall(req).execute();

        // The newToken header is checked before the status, so even a 401 response updates the
        // stored token first.
        String newToken = response.headers().get("newToken");
        if (!TextUtils.isEmpty(newToken)) {
            controller.onTokenChange(newToken);
        }

        // On 401 the listener is told and TokenException is thrown before the body is read, so the
        // caller gets no response text.
        if (response.code() == 401) {
            controller.onTokenError();
            throw new TokenException(401);
        }
        String responseStr = response.body().string();
        String LOG_FORMAT_RESULT = "url:%s\tresponse:%s\t";
        LogUtils.debug(String.format(LOG_FORMAT_RESULT, url, responseStr));
        return responseStr;
    }
}
