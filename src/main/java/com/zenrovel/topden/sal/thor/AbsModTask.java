package com.zenrovel.topden.sal.thor;

import android.text.TextUtils;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.thor.api.wrapper.AddRequestWrapper;
import com.zenrovel.thor.api.wrapper.DelRequestWrapper;
import com.zenrovel.thor.api.wrapper.ModRequestWrapper;
import com.zenrovel.topden.sal.commom.URLConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Thor更新接口类
 *
 * @param <V> 请求对象
 */
public abstract class AbsModTask<V extends BaseTypeField> extends AbstractThorSao {

  /**
   * Stays null until the first addExtra or setExtra call. A null map is passed to the wrappers
   * unchanged.
   */
  protected Map<RequestExtraDict, Object> extra;

  /**
   * 额外字段
   *
   * @param key key {@link RequestExtraDict}
   */
  public void addExtra(RequestExtraDict key, Object value) {
    if (extra == null) {
      extra = new HashMap<RequestExtraDict, Object>();
    }
    extra.put(key, value);
  }

  private ModelType modelType;
  private String url;


  /**
   * 添加请求对应的json封装体
   *
   * @param addRequest 请求对象列表
   * @return 结果
   */
  protected String commandAdd(AddRequest<V>[] addRequest) {
    // The built URL is used for this call only, so each command gets the endpoint for its own op.
    String requestUrl = url;
    if (TextUtils.isEmpty(requestUrl)) {
      requestUrl = String.format(URLConstant.REQUEST_URL, getModelType(), OpType.add.name());
    }
    AddRequestWrapper<AddRequest<V>> request = new AddRequestWrapper<>();
    request.setAddRequests(addRequest);
    request.setExtra(extra);
    return postRequest(requestUrl, request);
  }

  /**
   * 删除请求对应的json封装体
   *
   * @param delRequest 请求对象列表
   * @return 结果
   */
  protected String commandDel(DelRequest<V>[] delRequest) {
    String requestUrl = url;
    if (TextUtils.isEmpty(requestUrl)) {
      requestUrl = String.format(URLConstant.REQUEST_URL, getModelType(), OpType.del.name());
    }
    DelRequestWrapper<DelRequest<V>> request = new DelRequestWrapper<>();
    request.setDelRequests(delRequest);
    request.setExtra(extra);
    return postRequest(requestUrl, request);
  }


  /**
   * 更新请求对应的json封装体
   *
   * @param request 请求对象列表
   * @return 结果
   */
  protected String commandMod(ModRequest<V>[] request) {
    return commandMod(request, OpType.mod);
  }

  /**
   * @return 返回当前的{@link ModelType}
   */
  public ModelType getModelType() {
    // Thrown when a command runs before either setModelType or a non-empty setUrl. A given url
    // means modelType is never read.
    if (modelType == null) {
      throw new RuntimeException("ModelType or Url ,must one not null");
    }
    return modelType;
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

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * The format arguments are the model type and then the op name. When no url is set, it is built
   * from opType for each call.
   */
  protected String commandMod(ModRequest<V>[] request, OpType opType) {
    ModRequestWrapper<ModRequest<V>> wrapper = new ModRequestWrapper<>();
    wrapper.setModRequests(request);
    wrapper.setExtra(extra);
    String requestUrl = url;
    if (TextUtils.isEmpty(requestUrl)) {
      requestUrl = String.format(URLConstant.REQUEST_URL, getModelType(), opType.name());
    }
    return postRequest(requestUrl, wrapper);
  }


}
