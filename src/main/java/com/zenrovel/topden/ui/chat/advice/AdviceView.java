package com.zenrovel.topden.ui.chat.advice;

/**
 * 医嘱的界面回调
 */
public interface AdviceView {

}
