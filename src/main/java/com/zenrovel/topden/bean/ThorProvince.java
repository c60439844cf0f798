/*
 * Plain holder of a numeric id and a name, with no logic.
 */
package com.zenrovel.topden.bean;

public class ThorProvince {
    public Long pid;
    public String name;
}
