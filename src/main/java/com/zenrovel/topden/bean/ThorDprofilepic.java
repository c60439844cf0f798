/*
 * Serializable picture entry with id and uid, plus image URL, title and description mapped to JSON
 * keys of the same names.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThorDprofilepic implements Serializable {
	@SerializedName("imgurl")
	public String imgurl;
	@SerializedName("title")
	public String title;
	@SerializedName("desc")
	public String desc;
	@SerializedName("uid")
	public Long uid;
	@SerializedName("id")
	public Long id;
}
