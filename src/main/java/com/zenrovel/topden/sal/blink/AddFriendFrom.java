package com.zenrovel.topden.sal.blink;

import java.io.Serializable;

/**
 * 添加好友 来源统计
 */

public enum AddFriendFrom implements Serializable{
	/**
	 * Java serializes enum constants by name, so renaming one breaks stored values.
	 */
	search,// 搜索页好友信息卡片

	clinic,// 我的诊所

	contact,// 手机联系人

	topic,// 话题列表

	group,// 群组

	friendList,// 好友列表信息卡片

	newFriend,// 新的好友

	chat,// 聊天详情页顶部信息卡片

	expertWorld //专业世界列表
}
