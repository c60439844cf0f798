/*
 * Typed form of the callback pair, where success receives the result already converted to T.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.bean.ErrorInfo;

/**
 * 网络服务请求回调
 */
public interface NetworkCallBack<T> {
    public void success(NetworkInfo networkInfo,T resultData);
    public void error(NetworkInfo networkInfo, ErrorInfo errorInfo);
}
