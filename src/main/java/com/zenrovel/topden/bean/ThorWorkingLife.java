/*
 * Plain holder of a numeric id and a label.
 */
package com.zenrovel.topden.bean;

public class ThorWorkingLife {
    public Long wlId;
    public String wlName;
}
