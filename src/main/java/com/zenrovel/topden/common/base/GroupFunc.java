package com.zenrovel.topden.common.base;

/**
 * Aggregates for GroupByRequest, used as keys of its groupFuncMap.
 */
public enum GroupFunc {
	MAX, // 最大值
	MIN, // 最小值
	COUNT, // 计数
	SUM // 求和
}
