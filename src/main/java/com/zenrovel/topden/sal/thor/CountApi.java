/*
 * Runs a synchronous count query. execute stores the request, and post sends it through
 * query(CountRequest) to the count URL. The reply is read as a CountResponse, and a CountResult is
 * built from its status, time, data and error. Builder holds a single request and one concrete
 * CountApi.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.CountResponse;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.CountResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

/**
 * 查询数量
 *
 */
public class CountApi<C extends ConditionField> extends AbsQueryTask<C> {


  /**
   * Replaced by each execute before post runs.
   */
  private CountRequest<C> request;

  /**
   * 解析错误
   *
   * @param queryResponse 响应
   */
  private SalError parseError(CountResponse queryResponse) {

    // Unlike the add classes, a failure keeps the server's own error code and message instead of
    // looking the message up in ThorErrorMap. A missing status throws NullPointerException on
    // unboxing.
    if (queryResponse.getStatus().intValue() == Result.API_STATUS_OK) {
      return null;
    } else {
      Error error = queryResponse.getError();
      if (error != null) {
        return new SalError(error.getErrorCode(), error.getErrorMessage());
      }
    }
    // Used only when the reply is not OK and carries no Error object.
    return new SalError(ThorErrorMap.ERROR_APP_ERROR, "查询失败!");
  }
  /**
   * 执行
   */
  private CountResult post() {
    String result = query(request);
    CountResponse queryResponse = JSONHelper.fromJson(result, CountResponse.class);
    CountResult queryResult = new CountResult();
    queryResult.setStatus(queryResponse.getStatus());
    queryResult.setTime(queryResponse.getTime());
    queryResult.setError(parseError(queryResponse));
    queryResult.setData(queryResponse.getData());
    return queryResult;
  }

  /**
   * 使用Model
   */
  public CountResult execute(ModelType modelType, CountRequest<C> request) {
    setModelType(modelType);
    this.request = request;
    return post();
  }

  /**
   * The url stays set, so a later execute(modelType) on the same instance still posts to it.
   */
  public CountResult execute(String url, CountRequest<C> request) {
    setUrl(url);
    this.request = request;
    return post();
  }

  public static class Builder<C extends ConditionField> {

    private CountRequest queryRequest;
    /**
     * CountApi is concrete, so the builder can create it directly without an anonymous subclass.
     */
    private CountApi<C> api = new CountApi<>();


    public CountApi<C> buidApi() {
      return api;
    }

    /**
     * Sends whatever setRequest last stored, which is null if setRequest was never called.
     */
    public CountResult execute(String url) {
      return api.execute(url, queryRequest);
    }

    public Builder<C> setRequest(CountRequest<C> request) {
      this.queryRequest = request;
      return this;
    }

    public CountResult execute(ModelType modelType) {
      return api.execute(modelType, queryRequest);
    }
  }
}
