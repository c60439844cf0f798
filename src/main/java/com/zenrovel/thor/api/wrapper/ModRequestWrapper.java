package com.zenrovel.thor.api.wrapper;

import java.io.Serializable;

/**
 * Carries a batch of mod requests next to the shared version, token and optid fields. V is the request type.
 */
public class ModRequestWrapper<V> extends AbstractWrapper implements Serializable {

    private V[] modRequests;

    public V[] getModRequests() {
        return modRequests;
    }

    public void setModRequests(V[] modRequests) {
        this.modRequests = modRequests;
    }

}
