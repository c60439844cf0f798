/*
 * Abstract generic base whose type parameter must be a BaseTypeField; it declares no members.
 */
package com.zenrovel.topden.sal.uc.base;

public abstract class BaseType<T extends BaseTypeField> {

}
