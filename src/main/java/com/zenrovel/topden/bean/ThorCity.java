/*
 * Pairs a city id, cid, with its name; both fields start as null.
 */
package com.zenrovel.topden.bean;

public class ThorCity {
	public Long cid;
	public String name;
}
