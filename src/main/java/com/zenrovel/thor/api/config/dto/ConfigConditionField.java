/*
 * Lists the two config fields, configNames and id, that conditions can name.
 */
package com.zenrovel.thor.api.config.dto;

import com.zenrovel.thor.api.ConditionField;

public enum ConfigConditionField implements ConditionField{
	configNames,
	id;
}
