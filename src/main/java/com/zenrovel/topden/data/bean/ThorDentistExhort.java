/*
 * Serializable public-field record with an id, parent id, content, dentist id, type and icon.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

public class ThorDentistExhort implements Serializable {

	public Long id;
	public Long parentId;
	public String content;
	public Long dentistId;
	public Integer type;
	public String icon;
}
