// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage/http), not the real SDK: the registry serves no version with this API.
package com.qiniu.android.storage;

import com.qiniu.android.http.dns.Dns;

/**
 * Settings shared by every upload. The stand-in uploads only to the replacement server (an IP
 * address), so a custom resolver set here is kept but never asked.
 */
public class GlobalConfiguration {
    private static final GlobalConfiguration INSTANCE = new GlobalConfiguration();

    public Dns dns;

    public static GlobalConfiguration getInstance() {
        return INSTANCE;
    }
}
