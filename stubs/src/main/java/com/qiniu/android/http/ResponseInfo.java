// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage/http), not the real SDK: the registry serves no version with this API.
package com.qiniu.android.http;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/** The outcome of an upload request: HTTP status (or a negative local error code), request id and error text. */
public final class ResponseInfo {
    public static final int ZeroSizeFile = -6;
    public static final int InvalidToken = -5;
    public static final int InvalidFile = -3;
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String reqId;
    public final String error;
    public final String host;
    public final double duration;
    public final JSONObject response;

    public ResponseInfo(JSONObject response, int statusCode, String reqId, String host, double duration, String error) {
        this.response = response;
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.host = host;
        this.duration = duration;
        this.error = error;
    }

    public static ResponseInfo errorInfo(int statusCode, String error) {
        return new ResponseInfo(null, statusCode, "", "", 0, error);
    }

    public static ResponseInfo cancelled() {
        return errorInfo(Cancelled, "cancelled by user");
    }

    public static ResponseInfo networkError(String error) {
        return errorInfo(NetworkError, error);
    }

    public boolean isOK() {
        return statusCode == HttpURLConnection.HTTP_OK && error == null && response != null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo:" + reqId + ",status:" + statusCode + ", host:" + host + ", duration:" + duration
                + " s, error:" + error + "}";
    }
}
