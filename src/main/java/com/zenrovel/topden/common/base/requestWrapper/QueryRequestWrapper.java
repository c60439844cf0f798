/*
 * Holds a single QueryRequest together with the operator id inherited from Wrapper, as a
 * serializable bean with plain accessors.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import com.zenrovel.topden.common.base.QueryRequest;

import java.io.Serializable;

public class QueryRequestWrapper extends Wrapper implements Serializable {

    private QueryRequest queryRequest;

    public QueryRequest getQueryRequest() {
        return queryRequest;
    }

    public void setQueryRequest(QueryRequest queryRequest) {
        this.queryRequest = queryRequest;
    }
}
