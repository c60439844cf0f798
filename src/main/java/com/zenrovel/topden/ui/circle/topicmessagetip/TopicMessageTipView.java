/*
 * Empty marker type implemented by the topic message tip dialog.
 */
package com.zenrovel.topden.ui.circle.topicmessagetip;

public interface TopicMessageTipView {

}
