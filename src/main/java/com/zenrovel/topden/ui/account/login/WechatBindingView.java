/*
 * Marker view type for the WeChat binding screen, adding nothing to LoginView.
 */
package com.zenrovel.topden.ui.account.login;

public interface WechatBindingView extends LoginView {
}
