/*
 * Plain holder pairing a date with a count; the count is a nullable Integer.
 */
package com.zenrovel.topden.data.bean;

public class ThorBookCount {

	private String bookDate;
	private Integer count;

	public String getBookDate() {
		return bookDate;
	}

	public Integer getCount() {
		return count;
	}

	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
