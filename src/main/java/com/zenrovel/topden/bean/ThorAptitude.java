/*
 * Pairs an aptitude id with its display name; both fields start as null.
 */
package com.zenrovel.topden.bean;

public class ThorAptitude {
	public Long aptitudeId;
	public String aptitudeName;
}
