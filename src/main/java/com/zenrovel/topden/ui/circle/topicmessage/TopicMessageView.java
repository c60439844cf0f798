/*
 * Empty marker type for the message list screen, which the presenter casts to its activity.
 */
package com.zenrovel.topden.ui.circle.topicmessage;

public interface TopicMessageView {

}
