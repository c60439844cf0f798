/*
 * Serializable entry for one chat conversation: a group id and a friend id, a Type code, name,
 * avatar, last message, unread count, a long time and a text time, a quiet mode flag and ext. The
 * full constructor sets the identity, display and type fields; unreadCount, lastMsg, time and
 * msgTime are left for setters and start at 0 or null.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class DentistConversation implements Serializable {

	private Long groupId;

	private Long friendId;

	/**
	 * Values for type; type is a boxed Integer, so it can also be null and match neither.
	 */
	public interface Type {
		/**
		 * 单聊
		 */
		int sigle = 0;
		/**
		 * 群聊
		 */
		int group = 1;
	}

	/**
	 * 昵称
	 */
	private String name;

	private String avatar;

	/**
	 * A primitive int, so it is 0 rather than null when unset.
	 */
	private int unreadCount;

	private String lastMsg;

	private String esname;

	/**
	 * A long that starts at 0; msgTime is a separate string, and nothing here keeps the two in
	 * step.
	 */
	private long time;

	private String msgTime;

	private Integer type;

	/**
	 * 消息免打扰
	 */
	private Boolean quietMode;

	private String ext;

	public String getAvatar() {
		return this.avatar;
	}

	public String getEsname() {
		return this.esname;
	}

	public String getExt() {
		return this.ext;
	}

	public Long getFriendId() {
		return this.friendId;
	}

	public Long getGroupId() {
		return this.groupId;
	}

	public String getLastMsg() {
		return this.lastMsg;
	}

	public String getMsgTime() {
		return this.msgTime;
	}

	public String getName() {
		return this.name;
	}

	public Boolean getQuietMode() {
		return this.quietMode;
	}

	public long getTime() {
		return this.time;
	}

	public Integer getType() {
		return this.type;
	}

	public int getUnreadCount() {
		return this.unreadCount;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setEsname(String esname) {
		this.esname = esname;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuietMode(Boolean quietMode) {
		this.quietMode = quietMode;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * Sets only esname; every other reference stays null.
	 */
	public DentistConversation(String esname) {
		this.esname = esname;
	}

	public DentistConversation(String esname,
	                           Long groupId,
	                           Long friendId,
	                           Boolean quietMode,
	                           String name,
	                           String avatar,
	                           String ext,
	                           Integer type) {
		this.esname = esname;
		this.groupId = groupId;
		this.friendId = friendId;
		this.quietMode = quietMode;
		this.name = name;
		this.avatar = avatar;
		this.ext = ext;
		this.type = type;
	}

	public DentistConversation() {
	}


}
