/*
 * Pairs a graduate id with its display name; both fields start as null.
 */
package com.zenrovel.topden.bean;

public class ThorGraduate {
	public Long graduateId;
	public String graduateName;
}
