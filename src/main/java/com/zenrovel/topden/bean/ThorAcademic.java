/*
 * Pairs an academic id with its display name; both fields start as null.
 */
package com.zenrovel.topden.bean;

public class ThorAcademic {
	public Long academicId;
	public String academicName;
}
