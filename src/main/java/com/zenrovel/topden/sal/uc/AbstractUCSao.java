/*
 * Base class for user-center requests. It resolves the request URL, serializes a keyed parameter
 * map to JSON and posts it through the inherited postRequest(String, String). When the post
 * throws, or the reply is empty or not shaped like an object, it builds a response locally with
 * status 1 and a ThorErrorMap code. Callers can then parse success and failure as the same
 * UcResponse JSON. The URL is either set directly or built once from the model type and the
 * action.
 */
package com.zenrovel.topden.sal.uc;

import android.text.TextUtils;

import com.zenrovel.topden.sal.commom.AbstractSao;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.ThorErrorMap;
import com.zenrovel.topden.sal.uc.base.BaseTypeField;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 用户中心请求基类
 */
public abstract class AbstractUCSao<F extends BaseTypeField> extends AbstractSao {


    /**
     * modelType and action form the URL path when no explicit url is set; url caches whichever URL
     * is used.
     */
    private UcModelType modelType;
    private UcAction action;
    private String url;

    /**
     * Builds a UcResponse with status 1, serialized like a server reply. UnknownHostException maps
     * to ERROR_NO_NET, TimeoutException to ERROR_TIME_OUT and InterruptedException to
     * ERROR_REQUEST_INTERRUPTED. Example: a SocketTimeoutException is not a
     * java.util.concurrent.TimeoutException, so it ends up as -102.
     */
    private String buildErrorResponse(Exception e) {
        UcResponse response = new UcResponse();
        response.setStatus(1);
        com.zenrovel.thor.api.Error httpError = new com.zenrovel.thor.api.Error();
        if (e != null) {
            if (e instanceof UnknownHostException) {
                httpError.setErrorCode(ThorErrorMap.ERROR_NO_NET);
                httpError.setErrorMessage("\u65e0\u7f51\u7edc\u8fde\u63a5\uff01");
            } else if (e instanceof TimeoutException) {
                httpError.setErrorCode(ThorErrorMap.ERROR_TIME_OUT);
                httpError.setErrorMessage("\u7f51\u7edc\u8d85\u65f6!");
            } else if (e instanceof InterruptedException) {
                httpError.setErrorCode(ThorErrorMap.ERROR_REQUEST_INTERRUPTED);
                httpError.setErrorMessage("\u8bf7\u6c42\u53d6\u6d88\uff01");
            }
        }
        // Reached with a code of 0 when e is null or matched no branch; the generic network error
        // fills that gap.
        if (httpError.getErrorCode() == 0) {
            httpError.setErrorCode(ThorErrorMap.ERROR_NET_OTHRE);
            httpError.setErrorMessage("\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519!");
        }
        response.setErrorCode(httpError.getErrorCode());
        response.setErrorMsg(httpError.getErrorMessage());
        return JSONHelper.toJSONString(response);
    }

    /**
     * An explicit url wins. Otherwise the URL is formatted from the two enum names and cached, so
     * later setModelType calls do not change it until setUrl replaces it. Throws when url is empty
     * and either enum is null.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            if (modelType == null || action == null) {
                throw new RuntimeException("ModelType or Url ,must one not null");
            }
            url = String.format(URLConstant.UC_REQUEST_URL, modelType.name(), action.name());
        }

        return url;
    }

    protected String postRequest(Map<F, Object> objectMap) {
        // getUrl runs outside the try, so its RuntimeException propagates; only failures of the
        // post itself become error responses.
        String url = getUrl();
        String jsonsRequest = JSONHelper.toJSONString(objectMap);
        String resultStr;
        try {
            resultStr = postRequest(url, jsonsRequest);
            // A reply is replaced only when it is empty or fails both checks. Example: "" or
            // "error" becomes the generic network error, while "{abc" or "abc}" is passed through.
            if (TextUtils.isEmpty(resultStr) || (!resultStr.startsWith("{") && !resultStr.endsWith("}"))) {
                resultStr = buildErrorResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = buildErrorResponse(e);
        }

        return resultStr;
    }

    public void setModelType(UcModelType modelType, UcAction action) {
        this.modelType = modelType;
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
