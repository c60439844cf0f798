/*
 * Describes one chat message: its id, sender and receiver names, content, time, message id, a
 * related Relation and two integer codes. MessageType lists the integer kinds, from TXT at 1 to
 * LOCATION at 5.
 */
package com.zenrovel.topden.data.bean;

import java.util.Date;

public class ThorChat {
	private Long id;
	private String fromUsername;
	private String content;
	/**
	 * The getter and setter pass the same Date object, so changing it elsewhere changes this
	 * message's time.
	 */
	private Date addTime;
	/**
	 * A boxed Integer: comparing it with a MessageType constant by == unboxes it and throws
	 * NullPointerException when it is null.
	 */
	private Integer messageType;
	private Integer type;
	private Relation relation;
	private String messageId;// 消息id
	private String toUsername;

	public Date getAddTime() {
		return addTime;
	}

	public String getContent() {
		return content;
	}

	public String getFromUsername() {
		return fromUsername;
	}

	public Long getId() {
		return id;
	}

	public String getMessageId() {
		return messageId;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public Relation getRelation() {
		return relation;
	}

	public String getToUsername() {
		return toUsername;
	}

	public Integer getType() {
		return type;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFromUsername(String fromUsername) {
		this.fromUsername = fromUsername;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public void setRelation(Relation relation) {
		this.relation = relation;
	}

	public void setToUsername(String toUsername) {
		this.toUsername = toUsername;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public static interface MessageType {
		public static final int IMAGE = 2;
		public static final int LOCATION = 5;
		public static final int TXT = 1;
		public static final int VIDEO = 4;
		public static final int VOICE = 3;
	}

}
