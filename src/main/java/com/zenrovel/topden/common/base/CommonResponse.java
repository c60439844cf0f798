/*
 * Serializable holder for a response's status code, error text and data string.
 */
package com.zenrovel.topden.common.base;

import java.io.Serializable;

public class CommonResponse implements Serializable {
	private static final long serialVersionUID = -1998958597718098220L;
	private Integer status;
	private String errorInfo;
	public String data;
}
