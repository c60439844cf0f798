package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * Constant names are case-sensitive, so addtime and parentid here do not match addTime elsewhere.
 */
public enum BookTagTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 标签ID
	 */
	id,
	/**
	 * 标签名称
	 */
	tagname,
	/**
	 * 父ID
	 */
	parentid,
	/**
	 * 记录类型
	 */
	level,
	/**
	 * 版本
	 */
	version,
	/**
	 * 添加时间
	 */
	addtime,
	;
}
