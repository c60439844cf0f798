/*
 * Pairs a relation id with a count kept in the upper-case field COUNT. The one-argument
 * constructor leaves the count null, and the two-argument one sets both values.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class FollowUpGoingCount implements Serializable, Cloneable{

	private Long COUNT;
	private Long relationId;

	public FollowUpGoingCount(){

	}

	public Long getCOUNT(){
		return COUNT;
	}

	public Long getRelationId(){
		return relationId;
	}

	public void setCOUNT(Long COUNT){
		this.COUNT = COUNT;
	}

	public void setRelationId(Long relationId){
		this.relationId = relationId;
	}

	public FollowUpGoingCount(Long relationId){
		this.relationId = relationId;
	}

	public FollowUpGoingCount(Long relationId, Long COUNT){
		this.relationId = relationId;
		this.COUNT = COUNT;
	}
}
