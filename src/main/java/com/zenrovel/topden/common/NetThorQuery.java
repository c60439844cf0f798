/*
 * NetThor variant for queries; its initializer installs a QueryRequestWrapper, and setRequest
 * casts it back to store the query.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.topden.common.base.QueryRequest;
import com.zenrovel.topden.common.base.requestWrapper.QueryRequestWrapper;

public class NetThorQuery extends NetThor{

    {
        networkInfo.setRequestWrapper(new QueryRequestWrapper());
    };

    public void setRequest(QueryRequest queryRequest){
        // The cast only holds while networkInfo still carries the QueryRequestWrapper.
        QueryRequestWrapper  querRequestWrapper = (QueryRequestWrapper)networkInfo.getRequestWrapper();
        querRequestWrapper.setQueryRequest(queryRequest);
    }

}
