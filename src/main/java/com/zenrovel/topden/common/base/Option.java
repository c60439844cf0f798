/*
 * Base for typed query options; func names the kind, and the constants name the limit, offset and
 * orderby keys.
 */
package com.zenrovel.topden.common.base;

public abstract class Option<T> {
	public static final String OPTION_LIMIT_NUM = "num";
	public static final String OPTION_LIMIT_OFFSET = "offset";
	public static final String OPTION_ORDERBY = "orderby";
	public abstract T getOption();
	public abstract void setOption(T t);
	public abstract OptionFunc func();
}
