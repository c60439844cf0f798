// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage/http), not the real SDK: the registry serves no version with this API.
package com.qiniu.android.storage;

/** Upload progress, 0..1, on the main thread. */
public interface UpProgressHandler {
    void progress(String key, double percent);
}
