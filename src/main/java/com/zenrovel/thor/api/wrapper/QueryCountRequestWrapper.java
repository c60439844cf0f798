package com.zenrovel.thor.api.wrapper;

import java.io.Serializable;

/**
 * Carries one count request next to the shared version, token and optid fields. V is the request type.
 */
public class QueryCountRequestWrapper<V> extends AbstractWrapper implements Serializable {

    private V countRequest;

    public V getCountRequest() {
        return countRequest;
    }

    public void setCountRequest(V countRequest) {
        this.countRequest = countRequest;
    }

}
