/*
 * Action segment names for user-center URLs; getUrl inserts name(), so the constants' spellings
 * are part of the request path.
 */
package com.zenrovel.topden.sal.uc;

public enum UcAction {
    get(
    ),
    query,
    login,
    fetch,
    bindWechat,
    unbindWechat
}
