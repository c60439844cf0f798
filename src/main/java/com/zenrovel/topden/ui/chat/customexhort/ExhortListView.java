/*
 * Empty view type that ExhortSelectPresenter stores and casts to ExhortSelectFragment.
 */
package com.zenrovel.topden.ui.chat.customexhort;

public interface ExhortListView {
}
