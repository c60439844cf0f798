package com.zenrovel.topden.ui.circle.topicmod;

/**
 * 发布主题的视图
 */
public interface NormalTopicModView {
}
