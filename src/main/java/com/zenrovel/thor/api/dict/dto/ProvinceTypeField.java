/*
 * BaseTypeField keys for a province: container, refModelPk, pid and name.
 */
package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum ProvinceTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 省级编码
	 */
	pid,
	/**
	 * 省级名
	 */
	name,
	;
}
