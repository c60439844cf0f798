/*
 * Request for a grouped aggregate query: conditions filter rows, groupByFields names the grouping
 * columns, and groupFuncMap maps each aggregate to its field. Conditions and the map are created
 * on first write.
 */
package com.zenrovel.topden.common.base;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupByRequest extends CommonRequest {
	private List<ConditionPair> conditions;
	private Map<GroupFunc, String> groupFuncMap;
	private String[] groupByFields;

	public List<ConditionPair> getConditions() {
		return conditions;
	}

	public void setConditions(List<ConditionPair> conditions) {
		// Null is treated as empty, so passing null clears the existing conditions rather than
		// leaving them.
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
	
	public Map<GroupFunc, String> getGroupFuncMap() {
		return groupFuncMap;
	}

	/**
	 * Unlike setConditions, this keeps the caller's map object itself instead of copying entries,
	 * and substitutes a new empty HashMap for null.
	 */
	public void setGroupFuncMap(Map<GroupFunc, String> groupFuncMap) {
		if (groupFuncMap == null) {
			groupFuncMap = new HashMap<>();
		}
		this.groupFuncMap = groupFuncMap;
	}

	public void addGroupFunc(GroupFunc groupFunc, String fieldName) {
		if (groupFuncMap == null) {
			groupFuncMap = new HashMap<>();
		}
		// Keyed by function, so SUM on a then SUM on b leaves only SUM on b.
		groupFuncMap.put(groupFunc, fieldName);
	}

	public String[] getGroupByFields() {
		return groupByFields;
	}

	public void setGroupByFields(String[] groupByFields) {
		this.groupByFields = groupByFields;
	}
}
