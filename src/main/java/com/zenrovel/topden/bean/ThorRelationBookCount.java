/*
 * Plain holder of an integer count and a relation id.
 */
package com.zenrovel.topden.bean;

public class ThorRelationBookCount {
    public Integer COUNT;
    public Long relationId;
}
