/*
 * Serializable base bean holding one nullable Long operator id, which the request wrapper classes
 * inherit.
 */
package com.zenrovel.topden.common.base.requestWrapper;

import java.io.Serializable;

public class Wrapper implements Serializable {
    private Long optid;

    public Long getOptid() {
        return optid;
    }

    public void setOptid(Long optid) {
        this.optid = optid;
    }
}
