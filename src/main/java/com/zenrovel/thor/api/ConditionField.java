/*
 * Empty marker type that bounds the field parameter of condition pairs and requests.
 */
package com.zenrovel.thor.api;

public interface ConditionField {

}
