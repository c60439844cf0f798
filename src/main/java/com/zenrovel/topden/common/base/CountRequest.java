/*
 * Request that collects search conditions for a count query, either by replacing the whole list or
 * by appending one condition at a time. The list is created on first write, so getConditions
 * returns null until a setter or adder runs.
 */
package com.zenrovel.topden.common.base;

import java.util.LinkedList;
import java.util.List;

public class CountRequest extends CommonRequest{
	private List<ConditionPair> conditions;

	public List<ConditionPair> getConditions() {
		return conditions;
	}

	public void setConditions(List<ConditionPair> conditions) {
		// Null is treated as an empty list, so passing null clears the existing conditions.
		List<ConditionPair> copyConditions = conditions == null ? new LinkedList<ConditionPair>() : conditions;
		if (this.conditions == null) {
			this.conditions = new LinkedList<ConditionPair>();
		}
		this.conditions.clear();
		this.conditions.addAll(copyConditions);
	}
	
	public void addCondition(ConditionPair condition) {
		if (conditions == null) {
			conditions = new LinkedList<ConditionPair>();
		}
		conditions.add(condition);
	}
	
	public void addCondition(ConditionFunc func, String name, Object... val) {
		if (conditions == null) {
			conditions = new LinkedList<ConditionPair>();
		}
		ConditionPair condition = new ConditionPair(func, name, val);
		conditions.add(condition);
	}
}
