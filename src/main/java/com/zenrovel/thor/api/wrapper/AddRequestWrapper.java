package com.zenrovel.thor.api.wrapper;

import java.io.Serializable;

/**
 * Carries a batch of add requests next to the shared version, token and optid fields. V is the request type.
 */
public class AddRequestWrapper<V> extends AbstractWrapper implements Serializable {

    private V[] addRequests;

    public V[] getAddRequests() {
        return addRequests;
    }

    public void setAddRequests(V[] addRequests) {
        this.addRequests = addRequests;
    }

}
