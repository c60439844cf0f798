/*
 * Performs a synchronous add. execute stores the request array, and post sends it through
 * commandAdd. The reply is read as an AddResponse, and its data is read again into Map<Long, R>
 * using the Type given to setType. All of this is packed into an AddResult with per-id errors and
 * one summary error. Builder collects requests into a list and drives an anonymous subclass,
 * because AddApi is abstract.
 */
package com.zenrovel.topden.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.AddResponse;
import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.topden.sal.commom.AddResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加操作,同步
 *
 */
public abstract class AddApi<R, T extends BaseTypeField> extends AbsModTask<T> {



  /**
   * Set by each execute just before post, so a reused instance always sends the latest array.
   */
  private AddRequest<T>[] requests;
  /**
   * Used to parse the response data, so it must be set before execute. Builder.setType fills it
   * from a TypeReference.
   */
  private Type type;


  /**
   * 解析错误
   *
   * @param addResponse 响应
   */
  private SalError parseError(AddResponse addResponse) {

    // getStatus() is unboxed, so a reply without a status throws NullPointerException here.
    if (addResponse.getStatus().intValue() == Result.API_STATUS_OK) {
      return null;
    } else if (addResponse.getStatus().intValue() == Result.API_STATUS_PARTLY_OK) {
      return new SalError(ThorErrorMap.ERROR_APP_ERROR, "部分添加失败!");
    } else {
      // On failure, the first non-null Error found in the first non-empty inner map decides the
      // code, and the maps' iteration order picks which one. The top-level error is read only when
      // errorInfo is null or empty.
      Map<Long, Map<String, Error>> errorMap = addResponse.getErrorInfo();
      Error error = addResponse.getError();
      if (errorMap != null && !errorMap.isEmpty()) {
        for (Map<String, Error> errorMap1 : errorMap.values()) {
          if (errorMap1 != null && !errorMap1.isEmpty()) {
            for (Error value : errorMap1.values()) {
              if (value == null) {
                continue;
              }
              int errorCode = value.getErrorCode();
              return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }
          }
        }
      } else {
        if (error != null) {
          int errorCode = error.getErrorCode();
          return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
        }
      }
    }
    // Reached when the per-id maps hold only null errors, or when there is neither errorInfo nor a
    // top-level error.
    return new SalError(ThorErrorMap.ERROR_APP_ERROR, "添加失败!");
  }

  /**
   * 解析错误信息Info
   */
  private Map<Long, SalError> parseErrorInfo(Map<Long, Map<String, Error>> errorInfo) {
    // Keeps only the first Error of each id's inner map. Ids whose map is null or empty are left
    // out, and a null or empty input gives null rather than an empty map.
    if (errorInfo != null && !errorInfo.isEmpty()) {
      Map<Long, SalError> errorMap = new HashMap<>();
      for (Long key : errorInfo.keySet()) {
        Map<String, Error> error = errorInfo.get(key);
        if (error != null && !error.isEmpty()) {
          errorMap.put(key, new SalError(error.values().iterator().next()));
        }
      }
      return errorMap;
    }
    return null;
  }

  /**
   * 执行
   */
  private AddResult<Map<Long, R>> post() {
    String result = commandAdd(requests);
    AddResponse addResponse = JSONHelper.fromJson(result, AddResponse.class);
    Map<Long, R> mapData = JSONHelper.fromJson(addResponse.getData(), type);
    AddResult addResult = new AddResult();
    addResult.setErrorInfo(parseErrorInfo(addResponse.getErrorInfo()));
    addResult.setStatus(addResponse.getStatus());
    addResult.setTime(addResponse.getTime());
    addResult.setError(parseError(addResponse));
    addResult.setData(mapData);
    return addResult;
  }

  /**
   * 使用Model
   */
  public AddResult<Map<Long, R>> execute(ModelType modelType, AddRequest<T>[] addRequest) {
    // If an earlier execute(url) on this instance set url, that url still wins over the model
    // type, because commandAdd builds a URL only when url is empty.
    setModelType(modelType);
    this.requests = addRequest;
    return post();
  }

  /**
   * 设置返回类型
   */
  public void setType(Type type) {
    this.type = type;
  }

  /**
   * 使用Url
   */
  public AddResult<Map<Long, R>> execute(String url, AddRequest<T>[] addRequest) {
    // The url stays on the instance and is used by every later call.
    setUrl(url);
    this.requests = addRequest;
    return post();
  }

  public static class Builder<R, T extends BaseTypeField> {

    private List<AddRequest> queryRequest = new ArrayList<>();
    /**
     * Created with the builder and shared by every execute call on it, so its extras and type
     * persist between calls.
     */
    private AddApi<R,T> api = new AddApi<R,T>(){};

    public static Builder newInstance() {
      return new Builder();
    }

    public AddApi<R,T> buidApi() {
      return api;
    }

    public Builder<R,T> addExtra(RequestExtraDict key, Object value) {
      api.addExtra(key, value);
      return this;
    }

    public Builder<R,T> addRequest(AddRequest<T> request) {
      queryRequest.add(request);
      return this;
    }

    public Builder<R,T> addRequestList(List<AddRequest<T>> addRequest) {
      queryRequest.addAll(addRequest);
      return this;
    }

    public AddResult<Map<Long, R>> execute(String url) {
      // Copies the collected requests into an array of exactly the list's size. An empty list
      // sends an empty array.
      AddRequest[] array = new AddRequest[queryRequest.size()];
      queryRequest.toArray(array);
      return api.execute(url, array);
    }

    public Builder<R,T> setType(TypeReference<Map<Long, R>> type) {
      api.setType(type.getType());
      return this;
    }

    /**
     * Same as execute(url), but sends to the URL built from the model type unless a url was
     * already set.
     */
    public AddResult<Map<Long, R>> execute(ModelType modelType) {
      AddRequest[] array = new AddRequest[queryRequest.size()];
      queryRequest.toArray(array);
      return api.execute(modelType, array);
    }
  }
}
