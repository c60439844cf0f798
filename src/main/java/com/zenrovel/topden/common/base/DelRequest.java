/*
 * Delete request that identifies records by id, by conditions, or both, and also carries
 * resFields. The condition list is created on first write, so getConditions returns null until
 * then.
 */
package com.zenrovel.topden.common.base;

import java.util.LinkedList;
import java.util.List;

public class DelRequest extends CommonRequest {
	private Long id;
	private String[] resFields;
	private List<ConditionPair> conditions;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String[] getResFields() {
		return resFields;
	}

	public void setResFields(String[] resFields) {
		this.resFields = resFields;
	}

	public List<ConditionPair> getConditions() {
		return conditions;

	}

	public void setConditions(List<ConditionPair> conditions) {
		// Replaces rather than appends: the existing list is cleared first, and a null argument
		// leaves it empty.
		if (this.conditions == null) {
			this.conditions = new LinkedList<ConditionPair>();
		} else {
			this.conditions.clear();
		}
		if (conditions != null) {
			this.conditions.addAll(conditions);
		}
	}

	public void addCondition(ConditionPair condition) {
		if (conditions == null) {
			conditions = new LinkedList<ConditionPair>();
		}
		conditions.add(condition);
	}
}
