/*
 * Holds a single GroupByRequest together with the operator id inherited from Wrapper, as a
 * serializable bean exposed through a plain getter and setter.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import com.zenrovel.topden.common.base.GroupByRequest;

import java.io.Serializable;

public class GroupByRequestWrapper extends Wrapper implements Serializable {

    private GroupByRequest groupByRequest;

    public GroupByRequest getGroupByRequest() {
        return groupByRequest;
    }

    public void setGroupByRequest(GroupByRequest groupByRequest) {
        this.groupByRequest = groupByRequest;
    }
}
