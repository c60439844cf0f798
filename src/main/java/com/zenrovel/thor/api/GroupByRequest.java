/*
 * Grouped query request with three parts, each null until first used: filter conditions in
 * insertion order, a set of group-by field names, and aggregate functions mapped to the field each
 * applies to. The add methods create their collection on the first call. The setters for fields
 * and functions store the caller's collection as is, while setConditions copies the array into a
 * new list.
 */
package com.zenrovel.thor.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupByRequest<C extends ConditionField> extends CommonRequest {

    private List<ConditionPair<C>> conditions;

    private Set<String> groupByFields;

    private Map<GroupFunc, String> groupFuncMap;

    public void addCondition(ConditionPair<C> condition) {
        if (conditions == null) {
            conditions = new LinkedList<>();
        }

        conditions.add(condition);
    }

    /**
     * A HashSet drops duplicate names and keeps no order, so adding "a", "b", "a" yields two names
     * in arbitrary order.
     */
    public void addGroupByField(String field) {
        if (groupByFields == null) {
            groupByFields = new HashSet<>();
        }
        groupByFields.add(field);
    }

    /**
     * The map is keyed by function, so each GroupFunc holds at most one field: adding SUM for "x"
     * and then SUM for "y" leaves only SUM for "y".
     */
    public void addGroupFunc(GroupFunc func, String field) {
        if (groupFuncMap == null) {
            groupFuncMap = new HashMap<>();
        }
        groupFuncMap.put(func, field);
    }

    public List<ConditionPair<C>> getConditions() {
        return conditions;
    }

    public Set<String> getGroupByFields() {
        return groupByFields;
    }

    public Map<GroupFunc, String> getGroupFuncMap() {
        return groupFuncMap;
    }

    /**
     * Discards any previous conditions and replaces them with the array's entries in order.
     */
    public void setConditions(ConditionPair<C>[] conditions) {
        this.conditions = new LinkedList<>();
        this.conditions.addAll(Arrays.asList(conditions));

    }

    public void setGroupByFields(Set<String> groupByFields) {
        this.groupByFields = groupByFields;
    }

    public void setGroupFuncMap(Map<GroupFunc, String> groupFuncMap) {
        this.groupFuncMap = groupFuncMap;
    }

    public void addCondition(ConditionFunc func, C field, Object... value) {
        if (conditions == null) {
            conditions = new LinkedList<>();
        }
        conditions.add(new ConditionPair<C>(func, field, value));
    }
}
