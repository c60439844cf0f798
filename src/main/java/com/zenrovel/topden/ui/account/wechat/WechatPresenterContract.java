/*
 * Empty contract type for the WeChat presenter; callers cast it to WechatPresenter.
 */
package com.zenrovel.topden.ui.account.wechat;

public interface WechatPresenterContract {
}
