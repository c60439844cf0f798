package com.zenrovel.thor.api.wrapper;

import java.io.Serializable;

/**
 * Carries one query request next to the shared version, token and optid fields. V is the request type.
 */
public class QueryRequestWrapper<V> extends AbstractWrapper implements Serializable {

    private V queryRequest;

    public V getQueryRequest() {
        return queryRequest;
    }

    public void setQueryRequest(V queryRequest) {
        this.queryRequest = queryRequest;
    }

}
