/*
 * Empty view type for the presenter, which casts it to FriendListFragment.
 */
package com.zenrovel.topden.ui.friend.friendlist;

public interface FriendListView {
}
