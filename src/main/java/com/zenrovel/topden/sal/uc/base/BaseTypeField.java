/*
 * Empty marker interface implemented by the field-name enums and used as the bound of BaseType's
 * type parameter.
 */
package com.zenrovel.topden.sal.uc.base;

public interface BaseTypeField {

}
