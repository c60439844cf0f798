/*
 * Request that carries filter conditions in the order they are added. The list stays null until a
 * condition is added or set.
 */
package com.zenrovel.thor.api;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CountRequest<C extends ConditionField> extends CommonRequest {

    private List<ConditionPair<C>> conditions;

    public void addCondition(ConditionPair<C> condition) {
        if (conditions == null) {
            conditions = new LinkedList<>();
        }

        conditions.add(condition);
    }

    /**
     * Skips the condition when no value is given or the first value is null, so optional filters
     * can be passed straight through; only the first value is checked, so (null, 5) is dropped but
     * (5, null) is kept.
     */
    public void addNotNullCondition(ConditionFunc func, C field,
            Object... value) {
        if (value == null || value.length < 1 || null == value[0]) {
            return;
        }
        addCondition(func, field, value);
    }

    public List<ConditionPair<C>> getConditions() {
        return conditions;
    }

    /**
     * Replaces any existing conditions with a new list holding the array's entries in order.
     */
    public void setConditions(ConditionPair<C>[] conditions) {
        this.conditions = new LinkedList<>();
        this.conditions.addAll(Arrays.asList(conditions));

    }

    public void addCondition(ConditionFunc func, C field, Object... value) {
        if (conditions == null) {
            conditions = new LinkedList<>();
        }
        conditions.add(new ConditionPair<C>(func, field, value));
    }

}
