/*
 * Empty marker type; AskExpertTopicModPresenter casts it to AskExpertTopicModActivity to reach the
 * screen's methods.
 */
package com.zenrovel.topden.ui.circle.topicmod;

public interface TopicModView {

}
