/*
 * Marker interface with no methods; the presenter casts its view to the activity.
 */
package com.zenrovel.topden.ui.friend.chatdetail;

public interface ChatDetailView {
}
