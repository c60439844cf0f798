/*
 * Posts Thor requests through the inherited postRequest and hands back a JSON string. A wrapper
 * object first gets the operator id from controller and version "2.1", and is then serialized and
 * posted. An empty or non-JSON-looking reply, or an IOException, is replaced by a serialized
 * CommonResponse with failed status and a mapped error code, so callers can parse every result the
 * same way.
 */
package com.zenrovel.topden.sal.thor;

import android.text.TextUtils;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.thor.api.CommonResponse;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.wrapper.AbstractWrapper;
import com.zenrovel.topden.sal.commom.AbstractSao;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class AbstractThorSao extends AbstractSao {
  public static final String TAG = "AbstractThorSao";

  /**
   * Maps the exception type to a code and message. A null exception, or any other exception type,
   * leaves the code unset here.
   */
  private String buildErrorResponse(Exception e) {
    CommonResponse response = new CommonResponse();
    response.setStatus(Result.API_STATUS_FAILED);
    response.setTime(System.currentTimeMillis());
    Error error = new Error();
    if (e != null) {
      if (e instanceof UnknownHostException) {
        error.setErrorCode(ThorErrorMap.ERROR_NO_NET);
        error.setErrorMessage("无网络连接！");
      } else if (e instanceof TimeoutException) {
        error.setErrorCode(ThorErrorMap.ERROR_TIME_OUT);
        error.setErrorMessage("网络超时!");
      } else if (e instanceof InterruptedException) {
        error.setErrorCode(ThorErrorMap.ERROR_REQUEST_INTERRUPTED);
        error.setErrorMessage("请求取消！");
      }
    }
    // Catches every case the branches above did not fill, as long as the code still reads 0, and
    // gives it the generic code.
    if (error.getErrorCode() == 0) {
      error.setErrorCode(ThorErrorMap.ERROR_NET_OTHRE);
      error.setErrorMessage("出现异常!");
    }
    response.setError(error);
    return JSONHelper.toJSONString(response);
  }


  @Override
  protected String postRequest(String URL, String json) {
    try {
      String resultJson = super.postRequest(URL, json);
      // A reply counts as bad only when it is empty or it neither starts with "{" nor ends with
      // "}". For example "abc" is replaced, while "{abc" is kept because it starts with "{".
      if (TextUtils.isEmpty(resultJson)||(!resultJson.startsWith("{")&&!resultJson.endsWith("}"))) {
        resultJson = buildErrorResponse(null);
      }
      return resultJson;
    } catch (IOException e) {
      LogUtils.warn(e.getLocalizedMessage(), e);
      return buildErrorResponse(e);
    }
  }

  /**
   * 请求网络服务
   *
   * @param URL    链接
   * @param object 请组装的
   * @return Json
   */
  protected String postRequest(String URL, AbstractWrapper object) {
    // Must run before toJSONString so that the operator id and version are in the posted JSON.
    object.setOptid(controller.getOptId());
    object.setVersion("2.1");
    String json = JSONHelper.toJSONString(object);
    return postRequest(URL, json);
  }


}
