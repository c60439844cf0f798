/*
 * Base for query options; each subclass reports its kind through func.
 */
package com.zenrovel.thor.api;

public abstract class Option<T> {

    public static final String OPTION_LIMIT_OFFSET = "offset";
    public static final String OPTION_LIMIT_NUM = "num";
    public static final String OPTION_ORDERBY = "orderby";

    public abstract OptionFunc func();
}
