/*
 * Serializable public-field record of an image URL with a title and description, tied to a uid.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class ThorDprofilepic implements Serializable {

	public Long id;
	public Long uid;
	public String imgurl;
	public String title;
	public String desc;
}
