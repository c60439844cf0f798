package com.zenrovel.thor.api.wrapper;

import java.io.Serializable;

/**
 * Carries a batch of del requests next to the shared version, token and optid fields. V is the request type.
 */
public class DelRequestWrapper<V> extends AbstractWrapper implements Serializable {

    private V[] delRequests;

    public V[] getDelRequests() {
        return delRequests;
    }

    public void setDelRequests(V[] delRequests) {
        this.delRequests = delRequests;
    }

}
