/*
 * Plain holder of a numeric id and a name.
 */
package com.zenrovel.topden.bean;

public class ThorSpecial {
    public Long specialId;
    public String name;
}
