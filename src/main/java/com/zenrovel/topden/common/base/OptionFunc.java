/*
 * Kinds of query option: a row limit or an ordering.
 */
package com.zenrovel.topden.common.base;

public enum OptionFunc {
	LIMIT,
	ORDERBY
}
