/*
 * Pairs an area id, aid, with its name; both fields start as null.
 */
package com.zenrovel.topden.bean;

public class ThorArea {
	public Long aid;
	public String name;
}
