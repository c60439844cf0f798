/*
 * NetThor variant for grouped queries; its initializer installs a GroupByRequestWrapper, and
 * setRequest casts it back to store the request.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.common.base.GroupByRequest;
import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.topden.common.base.requestWrapper.GroupByRequestWrapper;

public class NetThorGroupBy extends NetThor {

    {
        networkInfo.setRequestWrapper(new GroupByRequestWrapper());
    }

    public void setRequest(GroupByRequest groupByRequest){
        // The cast only holds while networkInfo still carries the GroupByRequestWrapper.
        GroupByRequestWrapper groupByRequestWrapper = (GroupByRequestWrapper)networkInfo.getRequestWrapper();
        groupByRequestWrapper.setGroupByRequest(groupByRequest);
    }
}
