package com.zenrovel.topden.ui.circle.topic;

/**
 * 病例圈
 */
public interface CirclePresenter {
  
}
