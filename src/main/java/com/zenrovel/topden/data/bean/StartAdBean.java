/*
 * Public-field holder for a start-up ad: a data type, an image URL and a parameter string.
 */
package com.zenrovel.topden.data.bean;

public class StartAdBean {
	
	public int dataType;
	public String imageUrl;
	public String dataParam;
}
