package com.zenrovel.topden.common.base;

/**
 * 搜索请求中的condition的标识项
 */
public enum ConditionFunc {
	/**
	 * between条件
	 */
	BETWEEN,
	/**
	 * equal条件，..等于
	 */
	EQ,
	/**
	 *  >,大于
	 */
	GT,
	/**
	 * >=,大于等于
	 */
	GE,
	/**
	 * <,小于
	 */
	LT,
	/**
	 * <=,小于等于
	 */
	LE,
	/**
	 * !=,不等于
	 */
	NE,
	/**
	 * if条件
	 */
	IF,
	/**
	 * and条件
	 */
	AND,
	/**
	 * and条件，不等于
	 */
	ANDNE,
	/**
	 * in(field,val,val,val...)
	 */
	IN,
	/**
	 * 特殊条件处理，子查询in
	 */
	SUBIN
}
