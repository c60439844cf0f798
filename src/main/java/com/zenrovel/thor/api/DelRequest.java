/*
 * Delete request that can carry an id, a list of conditions, or both; the list is created on the
 * first add. The shorter addCondition wraps its arguments in a ConditionPair and delegates to the
 * other, so both paths share the lazy setup.
 */
package com.zenrovel.thor.api;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DelRequest<V extends BaseTypeField> extends CommonRequest {

    private Long id;
    private List<ConditionPair<V>> conditions;

    public DelRequest() {
    }

    public DelRequest(Long id) {
        this.id = id;
    }

    public void addCondition(ConditionPair<V> condition) {
        if (conditions == null) {
            conditions = new LinkedList<>();
        }

        conditions.add(condition);
    }

    public List<ConditionPair<V>> getConditions() {
        return conditions;
    }

    public Long getId() {
        return id;
    }

    /**
     * Reuses the existing list after clearing it, so a list obtained earlier from getConditions
     * sees the new contents.
     */
    public void setConditions(ConditionPair<V>[] conditions) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();
        } else {
            this.conditions.clear();
        }
        this.conditions.addAll(Arrays.asList(conditions));

    }

    public void setId(Long id) {
        this.id = id;
    }

    public void addCondition(ConditionFunc func, V field, Object... value) {
        addCondition(new ConditionPair<V>(func, field, value));
    }

}
