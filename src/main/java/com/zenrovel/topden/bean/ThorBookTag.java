/*
 * Booking tag with id, name, parent id, level and version; the two-argument constructor sets only
 * id and tagname.
 */
package com.zenrovel.topden.bean;

/**
 * 预约标签
 */
public class ThorBookTag {
	public Integer parentid;
	public Integer id;
	public String tagname;
	public Long level;
	public String version;

	public ThorBookTag(Integer id, String tagname) {
		this.id = id;
		this.tagname = tagname;
	}

	public ThorBookTag() {
	}
}
