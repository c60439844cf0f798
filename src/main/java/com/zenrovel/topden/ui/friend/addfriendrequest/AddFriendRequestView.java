package com.zenrovel.topden.ui.friend.addfriendrequest;

/**
 * 添加好友
 */
interface AddFriendRequestView {
}
