/*
 * Describes a query as condition entries, a list of result field names, paging limits and an
 * ordering, on top of whatever CommonRequest holds. Each of these starts null and is created on
 * first use by the add methods, so a getter returns null until something is added or set. The add
 * methods append to what is already there, while the set methods replace it. The varargs setters
 * copy into new lists, but the List setters keep the caller's list itself, so later changes to
 * that list show through. addNotNullCondition filters its input before handing off to
 * addCondition.
 */
package com.zenrovel.thor.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class QueryRequest<C extends ConditionField> extends CommonRequest {

    private List<ConditionPair<C>> conditions; 	// 查询条件
    private List<String> fields; 				// 需要展示的结果
    private OptionLimit limits;		            // 分页查询
    private OptionOrderby optionOrderby;        // 排序

    /**
     * Conditions keep the order they were added, and the function, field and varargs values are
     * passed together into one ConditionPair.
     */
    public void addCondition(ConditionFunc conditionFunc, C conditionField, Object ... conditionValue) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();
        }
        this.conditions.add(new ConditionPair<>(conditionFunc, conditionField, conditionValue));
    }

    public void addFields(String ... fields) {
        if (this.fields == null) {
            this.fields = new ArrayList<>();
        }
        this.fields.addAll(Arrays.asList(fields));
    }

    /**
     * Drops the condition when the values array is null or empty, or when its first element is
     * null. Later elements are not checked, so (f, field, 5, null) is still added but (f, field,
     * null, 5) is dropped.
     */
    public void addNotNullCondition(ConditionFunc conditionFunc, C conditionField, Object ... conditionValue) {
        if (conditionValue == null) {
            return;
        }

        if (conditionValue.length < 1) {
            return;
        }

        if (conditionValue[0] == null) {
            return;
        }
        this.addCondition(conditionFunc, conditionField, conditionValue);
    }

    public void addOrderBy(String fieldName, boolean direction){
        if(null == optionOrderby){
            optionOrderby = new OptionOrderby();
        }
        optionOrderby.addOrderby(fieldName, direction);
    }

    /**
     * Orders by the constant's name(), so passing BookTypeField.bookDate behaves the same as
     * passing the string "bookDate". A null enum fails with a NullPointerException.
     */
    public void addOrderBy(Enum fieldName, boolean direction){
        if(null == optionOrderby){
            optionOrderby = new OptionOrderby();
        }
        optionOrderby.addOrderby(fieldName.name(), direction);
    }

    public List<ConditionPair<C>> getConditions() {
        return this.conditions;
    }

    public List<String> getFields() {
        return fields;
    }

    public OptionLimit getLimits() {
        return limits;
    }

    public OptionOrderby getOptionOrderby() {
        return optionOrderby;
    }

    @SafeVarargs
    public final void setConditions(ConditionPair<C> ... conditions) {
        this.conditions = new LinkedList<>();
        this.conditions.addAll(Arrays.asList(conditions));
    }

    public void setFields(String ... fields) {
        this.fields = new ArrayList<>();
        this.fields.addAll(Arrays.asList(fields));
    }

    public void setLimits(OptionLimit limits) {
        this.limits = limits;
    }

    public void setOptionOrderby(OptionOrderby optionOrderby) {
        this.optionOrderby = optionOrderby;
    }

    /**
     * Calling with no arguments, or with a null array, clears paging. Otherwise an existing
     * OptionLimit is reused and updated rather than replaced.
     */
    public void setLimits(Integer ... limit) {
        if (limit == null || limit.length < 1) {
            this.limits = null;
            return ;
        }
        if (this.limits == null) {
            this.limits = new OptionLimit();
        }
        this.limits.setLimit(limit);
    }

    public void setConditions(List<ConditionPair<C>> conditions) {
        this.conditions = conditions;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

}
