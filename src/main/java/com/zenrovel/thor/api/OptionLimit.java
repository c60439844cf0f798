/*
 * LIMIT option whose numbers are stored as the given varargs array, so OptionLimit(0, 20) holds
 * two entries.
 */
package com.zenrovel.thor.api;

public class OptionLimit extends Option<Integer[]> {

    private Integer[] limit;

    public OptionLimit() {
    }

    public OptionLimit(Integer... limit) {
        this.limit = limit;
    }

    @Override
    public OptionFunc func() {
        return OptionFunc.LIMIT;
    }

    public Integer[] getLimit() {
        return limit;
    }

    public void setLimit(Integer... limit) {
        this.limit = limit;
    }
}
