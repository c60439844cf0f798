/*
 * Query request combining returned fields, filter conditions, an optional limit and an optional
 * ordering; limits and ordering stay null until set.
 */
package com.zenrovel.topden.common.base;

import java.util.LinkedList;
import java.util.List;

public class QueryRequest extends CommonRequest {
	private OptionLimit limits;
	private OptionOrderby optionOrderby;
	private String[] fields;
	/**
	 * Created eagerly, so unlike the other request types getConditions never returns null and
	 * addCondition needs no null check.
	 */
	private List<ConditionPair> conditions = new LinkedList<ConditionPair>();

	public void setOptionOrderby(OptionOrderby optionOrderby) {
		this.optionOrderby = optionOrderby;
	}

	public OptionOrderby getOptionOrderby() {
		return optionOrderby;
	}

	public OptionLimit getLimits() {
		return limits;
	}

	public void setLimits(OptionLimit limits) {
		this.limits = limits;
	}

	public String[] getFields() {
		return fields;
	}

	public void setFields(String... fields) {
		this.fields = fields;
	}

	public List<ConditionPair> getConditions() {
		return conditions;
	}

	public void setConditions(List<ConditionPair> conditions) {
		// Clears then copies, so null clears all conditions.
		this.conditions.clear();
		if (conditions != null) {
			this.conditions.addAll(conditions);
		}
	}

	public void addCondition(ConditionPair condition) {

		this.conditions.add(condition);
	}
}
