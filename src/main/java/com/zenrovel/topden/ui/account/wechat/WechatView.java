/*
 * Empty marker type for the WeChat screen; the presenter casts it to WechatActivity.
 */
package com.zenrovel.topden.ui.account.wechat;

public interface WechatView {
}
