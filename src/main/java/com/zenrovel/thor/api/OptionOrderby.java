/*
 * ORDERBY option that maps field names to a descending flag. The map is a LinkedHashMap built on
 * the first add, so sort keys keep the order they were added in.
 */
package com.zenrovel.thor.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionOrderby extends Option<Map<String, Boolean>> {

    /**
     * The flag means descending, so ASC is false and DESC is true.
     */
    public static final boolean ASC = false;
    public static final boolean DESC = true;

    private Map<String, Boolean> orderby;

    public OptionOrderby() {
    }

    /**
     * Same as calling addOrderby once on an empty option.
     */
    public OptionOrderby(String field, Boolean isDesc) {
        if (orderby == null) {
            orderby = new LinkedHashMap<String, Boolean>();
        }
        orderby.put(field, isDesc);
    }

    /**
     * Re-adding a field replaces its flag but keeps that field's original position in the order.
     */
    public void addOrderby(String field, Boolean isDesc) {
        if (orderby == null) {
            orderby = new LinkedHashMap<String, Boolean>();
        }
        orderby.put(field, isDesc);
    }

    @Override
    public OptionFunc func() {
        return OptionFunc.ORDERBY;
    }

    public Map<String, Boolean> getOrderby() {
        return orderby;
    }

    /**
     * Stores the caller's map as is; a map without insertion order would not keep the sort keys in
     * sequence.
     */
    public void setOrderby(Map<String, Boolean> orderby) {
        this.orderby = orderby;
    }
}
