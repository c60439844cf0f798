package com.zenrovel.topden.sal.thor;

import android.text.TextUtils;

import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.wrapper.GroupByRequestWrapper;
import com.zenrovel.thor.api.wrapper.QueryCountRequestWrapper;
import com.zenrovel.thor.api.wrapper.QueryRequestWrapper;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.pt.ptbase.Utils.PTTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Thor网络请求基础类
 */
public abstract class AbsQueryTask<C extends ConditionField> extends AbstractThorSao {

  /**
   * Created lazily by addExtra. It may still be null when a query is sent.
   */
  protected Map<RequestExtraDict, Object> extra;

  public void addExtra(RequestExtraDict key, Object value) {
    if (extra == null) {
      extra = new HashMap<RequestExtraDict, Object>();
    }
    extra.put(key, value);
  }

  private ModelType modelType;
  private String url;

  public ModelType getModelType() {
    // Only reached when url is still empty, so a task given a URL through setUrl needs no model
    // type.
    if (modelType == null) {
      throw new RuntimeException("ModelType or Url ,must one not null");
    }
    return modelType;
  }

  /**
   * The op segment is always "get". The built URL is not kept, so a later count or group query on
   * the same instance builds its own URL.
   */
  protected String query(QueryRequest<C> request) {
    String requestUrl = url;
    if (TextUtils.isEmpty(requestUrl)) {
      requestUrl = String.format(URLConstant.REQUEST_URL, getModelType(), "get");
    }
    PTTools.loge("请求链接》》 " + requestUrl);
    QueryRequestWrapper<QueryRequest<C>> QueryRequestWrapper = new QueryRequestWrapper<>();
    QueryRequestWrapper.setQueryRequest(request);
    QueryRequestWrapper.setExtra(extra);
    return postRequest(requestUrl, QueryRequestWrapper);
  }


  /**
   * 进行请求
   *
   * @param request 请求对象
   * @return 结果
   */
  protected String query(CountRequest<C> request) {
    // COUNT_REQUEST_URL takes only the model type, with no op name.
    String requestUrl = url;
    if (TextUtils.isEmpty(requestUrl)) {
      requestUrl = String.format(URLConstant.COUNT_REQUEST_URL, getModelType());
    }
    QueryCountRequestWrapper<CountRequest<C>> wrapper = new QueryCountRequestWrapper<>();
    wrapper.setCountRequest(request);
    wrapper.setExtra(extra);
    return postRequest(requestUrl, wrapper);
  }

  /**
   * 重置额外参数
   */
  public void setExtra(Map<RequestExtraDict, Object> extra) {
    // Replaces the whole map. Passing null drops entries added earlier with addExtra.
    this.extra = extra;
  }

  public void setModelType(ModelType modelType) {
    this.modelType = modelType;
  }

  /**
   * 单独使用url请求
   *
   * @param url 链接
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * 进行分组查询
   *
   * @param request 请求
   * @return 字符串
   */
  protected String query(final GroupByRequest<C> request) {
    // Like the other query methods, this builds the URL only when url is empty. A URL given by an
    // earlier setUrl call wins.
    String requestUrl = url;
    if (TextUtils.isEmpty(requestUrl)) {
      requestUrl = String.format(URLConstant.GROUP_REQUEST_URL, getModelType());
    }
    GroupByRequestWrapper<C> wrapper = new GroupByRequestWrapper<>();
    wrapper.setGroupByRequest(request);
    wrapper.setExtra(extra);
    return postRequest(requestUrl, wrapper);
  }
}
