/*
 * Empty interface with no methods for the conversation screen's view.
 */
package com.zenrovel.topden.ui.friend.conversation;

interface ConversationView {
}
