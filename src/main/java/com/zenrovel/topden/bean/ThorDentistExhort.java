/*
 * Serializable content item of a dentist, with icon, integer type and parentId; every field is a
 * nullable wrapper.
 */
package com.zenrovel.topden.bean;

import java.io.Serializable;

public class ThorDentistExhort implements Serializable {
	public Long id;
	public Long parentId;
	public String icon;
	public String content;
	public Integer type;
	public Long dentistId;
}
