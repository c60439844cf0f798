/*
 * Empty view type that ExhortManagePresenter stores and casts to CustomExhortManageActivity.
 */
package com.zenrovel.topden.ui.chat.customexhort;

public interface ExhortManageView {
}
