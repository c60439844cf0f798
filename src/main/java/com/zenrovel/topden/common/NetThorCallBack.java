/*
 * Untyped callback pair: success receives the request info and a result object, and error receives
 * the collected error info.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.bean.ErrorInfo;

public interface NetThorCallBack {

    public void success(NetworkInfo networkInfo, Object o);

    public void error(NetworkInfo networkInfo, ErrorInfo error);
}
