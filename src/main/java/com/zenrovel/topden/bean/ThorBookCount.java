/*
 * Pairs a booking date with a count held in the upper-case field COUNT.
 */
package com.zenrovel.topden.bean;

public class ThorBookCount {
    public String bookDate;
    public Integer COUNT;
}
