/*
 * Lists config field names as BaseTypeField constants, including container and refModelPk.
 */
package com.zenrovel.thor.api.config.dto;

import com.zenrovel.thor.api.BaseTypeField;

public enum  ConfigTypeField implements BaseTypeField{
	container,
	refModelPk,
	id,
	configs,
	configNames
}
