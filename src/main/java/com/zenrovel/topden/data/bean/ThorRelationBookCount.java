/*
 * Pairs a relation id with a count read from the upper-case JSON key "COUNT", which fastjson maps
 * onto the field count.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ThorRelationBookCount {

	private Long relationId;
	@JSONField(name = "COUNT")
	private Integer count;

	public Integer getCount() {
		return count;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

}
