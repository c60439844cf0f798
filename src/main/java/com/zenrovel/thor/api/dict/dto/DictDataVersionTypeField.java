package com.zenrovel.thor.api.dict.dto;

import com.zenrovel.thor.api.BaseTypeField;

/**
 * isForce is 0 or 1, and 1 forces an upgrade; modelType 1 means the topic table.
 */
public enum DictDataVersionTypeField implements BaseTypeField {
	/**
	 * 容器
	 */
	container,
	/**
	 * 暂时废弃
	 */
	refModelPk,
	/**
	 * 主键id
	 */
	id,
	/**
	 * 字典名称
	 */
	name,
	/**
	 * 下载地址
	 */
	url,
	/**
	 * 版本号
	 */
	version,
	/**
	 * 版本名称
	 */
	versionName,
	/**
	 * 0:不强制升级，1:强制升级
	 */
	isForce,
	/**
	 * 添加时间
	 */
	addTime,
	/**
	 * 字典表类型 1：话题表
	 */
	modelType,
	;
}
