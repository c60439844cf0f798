/*
 * Extends LoginView with one callback that receives a WechatInfo object.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.data.bean.WechatInfo;

public interface WechatLoginView extends LoginView{
    void onWechatInfo(WechatInfo info);
}
