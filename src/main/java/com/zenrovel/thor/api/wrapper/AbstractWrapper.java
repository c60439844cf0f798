/*
 * Base class for the fields sent alongside every request: version, token, account id and an extra
 * map keyed by RequestExtraDict. Subclasses add the request itself, and each field is a plain
 * property with no checks.
 */
package com.zenrovel.thor.api.wrapper;

import com.zenrovel.thor.api.RequestExtraDict;

import java.io.Serializable;
import java.util.Map;

public abstract class AbstractWrapper implements Serializable {

    /**
     * 版本号
     */

    protected String version;
    /**
     * 令牌
     */

    protected String token;
    /**
     * 用户帐号id
     */
    protected Long optid;
    /**
     * 扩展字段
     */
    protected Map<RequestExtraDict, Object> extra;


    /**
     * Returns the stored map itself, so changes made through it affect this wrapper; it is null
     * until set.
     */
    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public Long getOptid() {
        return optid;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }

    public void setOptid(Long optid) {
        this.optid = optid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
