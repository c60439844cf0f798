/*
 * Method-free type; the presenter casts it to NewFriendActivity for every call.
 */
package com.zenrovel.topden.ui.friend.newfriendlist;

public interface NewFriendView {
}
