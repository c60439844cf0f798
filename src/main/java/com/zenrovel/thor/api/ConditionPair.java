/*
 * One filter term made of an operator, the field it applies to, and its operand values. The
 * varargs constructor and setValue store the given array as is, so ConditionPair(EQ, f, 5) holds a
 * one-element array.
 */
package com.zenrovel.thor.api;

public class ConditionPair<T extends ConditionField> implements Cloneable {
    private ConditionFunc func;
    private T field;
    private Object[] value;


    public T getField() {
        return field;
    }

    public ConditionFunc getFunc() {
        return func;
    }

    public Object[] getValue() {
        return value;
    }

    public void setField(T field) {
        this.field = field;
    }

    public void setFunc(ConditionFunc func) {
        this.func = func;
    }

    public void setValue(Object... value) {
        this.value = value;
    }

    public ConditionPair() {
    }

    public ConditionPair(ConditionFunc func, T field, Object... value) {
        this.func = func;
        this.field = field;
        this.value = value;
    }

    /**
     * Shallow copy through Object.clone, so the copy shares the same field object and value array.
     * An unchecked cast widens the type to ConditionField, and any clone failure surfaces as a
     * RuntimeException.
     */
    @Override
    public ConditionPair<ConditionField> clone() {
        try {
            return (ConditionPair<ConditionField>) super.clone();
        } catch (Exception e) {
            throw new RuntimeException("ConditionPair clone error.", e);
        }
    }
}
