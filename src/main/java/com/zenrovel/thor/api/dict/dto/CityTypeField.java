/*
 * BaseTypeField keys for a city: container, refModelPk, cid, pid and name, in declared order.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum CityTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 地级市编码
	 */
	cid,
	/**
	 * 父级编码
	 */
	pid,
	/**
	 * 地级市名称
	 */
	name,
	;
}
