/*
 * Empty view type that ExhortOptPresenter stores and casts to CustomExhortOptActivity.
 */
package com.zenrovel.topden.ui.chat.customexhort;

public interface ExhortOptView {}
