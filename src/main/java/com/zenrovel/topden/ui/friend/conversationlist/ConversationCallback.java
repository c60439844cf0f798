/*
 * Empty marker interface that ConversationFragment implements; it declares no methods.
 */
package com.zenrovel.topden.ui.friend.conversationlist;

public interface ConversationCallback {
}
