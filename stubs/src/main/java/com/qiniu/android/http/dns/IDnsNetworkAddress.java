// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage/http), not the real SDK: the registry serves no version with this API.
package com.qiniu.android.http.dns;

/** One resolved address of a host. */
public interface IDnsNetworkAddress {
    String getHostValue();

    String getIpValue();

    Long getTtlValue();

    String getSourceValue();

    Long getTimestampValue();
}
