/*
 * Marker type, narrower than ConditionField, that ModRequest and DelRequest require for their
 * fields.
 */
package com.zenrovel.thor.api;

public interface BaseTypeField extends ConditionField {

}
